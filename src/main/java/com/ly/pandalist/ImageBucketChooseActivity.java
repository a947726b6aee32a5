/*
 * Lists the device's image folders, each with a thumbnail of its first image and a count, and
 * forwards a tapped folder's images to ImageChooseActivity. loadBuckets runs in onCreate before
 * the adapter is attached, so the list is complete when first drawn and is never reloaded. The
 * picture limit and the already chosen list given to this page are passed on unchanged. A
 * RESULT_OK from the chooser is handed straight back to the caller and this page closes; any other
 * result leaves the folder list open.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.pandalist.bean.ImageBucket;
import com.ly.pandalist.bean.ImageItem;
import com.ly.pannalist.adapter.ImagePublishAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册文件夹列表。点一个文件夹打开 ImageChooseActivity，它返回的选择原样交回给打开本页的界面。
 */
public class ImageBucketChooseActivity extends Container {
	/**
	 * Filled once by loadBuckets, in the order each folder name is first met in the query. The
	 * adapter and the click listener index into it by position.
	 */
	private List<ImageBucket> mBuckets = new ArrayList<ImageBucket>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_bucket_choose);
		textView(R.id.header_title).setText("相册");
		ImageView header_left = imageView(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = mBuckets.get(position);
				Intent intent = new Intent(ImageBucketChooseActivity.this, ImageChooseActivity.class);
				// Copied into a fresh ArrayList, so the extra is always a Serializable ArrayList
				// however imageList is held.
				intent.putExtra("image_list", new ArrayList<ImageItem>(bucket.imageList));
				intent.putExtra("buck_name", bucket.bucketName);
				// Falls back to ImagePublishAdapter.MAX_SIZE when the caller gave no limit.
				intent.putExtra("can_add_image_size", getIntent().getIntExtra("can_add_image_size", ImagePublishAdapter.MAX_SIZE));
				intent.putExtra("extra_temp_list", getIntent().getSerializableExtra("extra_temp_list"));
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 读出设备上的全部图片，按所在文件夹分组
	 */
	private void loadBuckets() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		// A null cursor leaves mBuckets empty, so the page shows an empty list.
		if (cursor == null) {
			return;
		}
		// Keyed by display name, so images from two folders with the same display name end up in
		// one bucket. LinkedHashMap keeps the first-seen order for the list.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(2);
			ImageBucket bucket = buckets.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				buckets.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.sourcePath = cursor.getString(1);
			// The full image path is also used as the thumbnail path.
			item.thumbnailPath = cursor.getString(1);
			bucket.imageList.add(item);
			// count always equals imageList.size(), because both grow together here.
			bucket.count++;
		}
		cursor.close();
		mBuckets.addAll(buckets.values());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选图页的结果（image_list）原样交回
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mBuckets.size();
		}

		@Override
		public Object getItem(int position) {
			return mBuckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageBucketChooseActivity.this).inflate(
						R.layout.item_bucket_list, parent, false);
			}
			// Every bucket holds at least one image, because a bucket is created only for a row
			// that is then added to it, so get(0) below always has an element.
			ImageBucket bucket = mBuckets.get(position);
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(
					ImagePublishAdapter.decodeFile(bucket.imageList.get(0).sourcePath, 120));
			((TextView) convertView.findViewById(R.id.title)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText(bucket.count + "张");
			return convertView;
		}
	}
}
