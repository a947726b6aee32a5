/*
 * Lets the user pick images from the "image_list" grid, starting from the images already chosen in
 * "extra_temp_list", up to a limit. Chosen items live in selectedImgs keyed by image id, and each
 * item's isSelected flag drives the grid's highlight. Finish, cancel and the back key all return
 * RESULT_OK with the current selection, so every exit hands the selection back. initdata runs
 * before initView so the counter on the finish button starts with the preselected count.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.pandalist.bean.ImageItem;
import com.ly.pannalist.adapter.ImageGridAdapter;
import com.ly.pannalist.adapter.ImagePublishAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageChooseActivity extends Container{
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private ImageGridAdapter mAdapter;
	private GridView mGridView;
	private Button mFinishBtn;
	private TextView mBucketNameTv;
	private TextView cancelTv;
	private String mBucketName;
	/**
	 * Static, so it is replaced on every onCreate and shared by all instances of this screen.
	 */
	public static ArrayList<ImageItem> mTempDataList=new ArrayList<ImageItem>();
	private HashMap<String, ImageItem>selectedImgs=new HashMap<String, ImageItem>();
	private int availableSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_image_choose);
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra("image_list");	
		mTempDataList=(ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_temp_list");
		if(mDataList==null){
			mDataList=new ArrayList<ImageItem>();
		}
		if(mTempDataList==null){
			mTempDataList=new ArrayList<ImageItem>();
		}
		mBucketName = getIntent().getStringExtra("buck_name");
		if(TextUtils.isEmpty(mBucketName)){
			mBucketName="请选择";
		}
		// The limit is the extra allowance plus the images already chosen; for example, an
		// allowance of 3 with 2 chosen gives 5, and the button starts at "完成(2/5)".
		availableSize=getIntent().getIntExtra("can_add_image_size",ImagePublishAdapter.MAX_SIZE)+mTempDataList.size();
		initdata();
		initView();
		initListener();
	}
	/**
	 * 控件初始化
	 */
	private void initView() {
		mBucketNameTv = (TextView)findViewById(R.id.title);
		mBucketNameTv.setText(mBucketName);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mFinishBtn = (Button) findViewById(R.id.finish_btn);
		cancelTv=(TextView) findViewById(R.id.action);
		mFinishBtn.setText("完成" + "(" + selectedImgs.size() +"/"+availableSize+ ")");
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 监听事件
	 */
	private void initListener() {
		mFinishBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = mDataList.get(position);
				if (item.isSelected) {
					item.isSelected = false;
					selectedImgs.remove(item.imageId);
				} else {
					// The limit is checked only when selecting; deselecting is always allowed, and
					// a rejected tap leaves the selection and the counter unchanged.
					if (selectedImgs.size() >= availableSize) {
						Toast.makeText(ImageChooseActivity.this, "最多选择"+availableSize + "张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					item.isSelected = true;					
					selectedImgs.put(item.imageId, item);				
				}		
				mFinishBtn.setText("完成" + "(" + selectedImgs.size()+"/"+availableSize + ")");
				mAdapter.notifyDataSetChanged();
			}
		});
		
		cancelTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	private void initdata(){
		if(mTempDataList.size()>0){
			Iterator<ImageItem> iterator=mTempDataList.iterator();
			while (iterator.hasNext()) {
				ImageItem imageItem = iterator.next();
				// Preselected items are keyed by imageId, falling back to sourcePath when the id
				// is null.
				selectedImgs.put(imageItem.imageId!=null?imageItem.imageId:imageItem.sourcePath, imageItem);
				// The temp item's own flag is cleared and the grid entry with the same
				// thumbnailPath is marked selected instead, so the highlight shows on the object
				// the grid draws.
				imageItem.isSelected=false;
				Iterator<ImageItem> dataiterator=mDataList.iterator();
				while (dataiterator.hasNext()) {
					ImageItem imageItem2 = dataiterator.next();
					if(imageItem.thumbnailPath!=null&&imageItem.thumbnailPath.equals(imageItem2.thumbnailPath)){
						imageItem2.isSelected=true;
					}
				}
			}
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("image_list", new ArrayList<ImageItem>(selectedImgs.values()));
			setResult(RESULT_OK, intent);
			finish();
		}
		// The key event still goes to the superclass after this screen has already set its result
		// and finished.
		return super.onKeyDown(keyCode, event);
	}
}
