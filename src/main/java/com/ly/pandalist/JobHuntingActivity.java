/*
 * Shows three job categories in a grid and, on a tap, opens either PublicActivity or
 * RecruitmentActivity with the tapped title passed as "categroy". The choice depends on skip_type
 * from the intent: PublishFragment.SKIP_PUBLISH opens the publish screen, and any other value,
 * HomeFragment.SKIP_LIST by default, opens the listing.
 */
package com.ly.pandalist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.pandalist.fragment.HomeFragment;
import com.ly.pandalist.fragment.PublishFragment;
import com.ly.pandalist.widget.MyGridView;
import com.ly.pannalist.adapter.DetailsGridViewAdapter;

/*招聘求职*/
public class JobHuntingActivity extends Container implements View.OnClickListener{
	private TextView header_title;
	private ImageView header_left;
	private MyGridView gridView;
	private LinearLayout service_time;
	/**
	 * titles and images are parallel arrays; the grid position indexes both, so they must keep the
	 * same length and order.
	 */
	private String[] titles = new String[] { "招全职工", "招兼职工","求职专区" };
	private int[] images = new int[] { R.drawable.erquanzhi, R.drawable.erjianzhi, R.drawable.errencai };
	private int skip_type=HomeFragment.SKIP_LIST;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondhand_details);
		initView();
		initdata();
	}
	private void initdata() {
		// Read after initView, which works because the click listener reads skip_type only when a
		// tap happens.
		skip_type=getIntent().getIntExtra("skip_type", HomeFragment.SKIP_LIST);
	}
	private void initView() {
		header_title=(TextView) findViewById(R.id.header_title);
		header_title.setText("招聘求职");
		header_left=(ImageView) findViewById(R.id.header_left);
		header_left.setVisibility(View.VISIBLE);
		header_left.setImageResource(R.drawable.back_white);
		header_left.setOnClickListener(this);
		gridView=(MyGridView) findViewById(R.id.gridView1);
		DetailsGridViewAdapter adapter=new DetailsGridViewAdapter(titles, images, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent=new Intent();
				if (skip_type==PublishFragment.SKIP_PUBLISH) {
					intent.setClass(JobHuntingActivity.this, PublicActivity.class);
					// The title string itself is the category value the next screen receives.
					intent.putExtra("categroy", titles[position]);
					startActivity(intent);
				}
				else {
					intent.setClass(JobHuntingActivity.this, RecruitmentActivity.class);
					intent.putExtra("categroy", titles[position]);
					startActivity(intent);
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}
}
