/*
 * Shows a grid of six property categories and opens the screen that matches the tapped tile and
 * the mode the activity was launched in. titles and images are parallel arrays: index i gives both
 * the caption and the icon of tile i, and titles[position] is forwarded as the "categroy" extra.
 * skip_type, read from the intent's "skip_type" extra, chooses between a publishing screen and a
 * browsing list.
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

public class HouseRentingActivity extends Container implements View.OnClickListener {
    private ImageView header_left;
    private TextView header_title;
    private MyGridView gridView;
    private LinearLayout service_time;
    /**
     * Order matters: the position of a caption here must match the position of its icon in images,
     * and position 1 is routed to the sale list below.
     */
    private String[] titles = new String[] { "房屋出租", "房屋出售", "写字楼租售", "商铺租售", "农场土地", "厂房仓库" };
    private int[] images = new int[] { R.drawable.erchuzu, R.drawable.erchushou, R.drawable.erxiezi, R.drawable.ershangpu, R.drawable.ernongchang,
            R.drawable.erchagnfang };

    /**
     * List mode is the default when the intent carries no "skip_type" extra.
     */
    private int skip_type = HomeFragment.SKIP_LIST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondhand_details);
        initView();
        initdata();
    }

    private void initView() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("房地租售");
        header_left = (ImageView) findViewById(R.id.header_left);
        header_left.setVisibility(View.VISIBLE);
        header_left.setImageResource(R.drawable.back_white);
        header_left.setOnClickListener(this);

        gridView = (MyGridView) findViewById(R.id.gridView1);
        DetailsGridViewAdapter adapter = new DetailsGridViewAdapter(titles, images, this);
        gridView.setAdapter(adapter);
        // In publish mode every tile opens PublicActivity. Otherwise position 1 ("房屋出售") opens
        // HousingSaleActivity and every other position opens HousingRentActivity. skip_type is
        // read at tap time, so initdata running after initView still takes effect.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent();
                if (position == 1) {
                    if (skip_type == PublishFragment.SKIP_PUBLISH) {
                        intent.setClass(HouseRentingActivity.this, PublicActivity.class);
                        intent.putExtra("categroy", titles[position]);
                        startActivity(intent);
                    } else {
                        intent.setClass(HouseRentingActivity.this, HousingSaleActivity.class);
                        intent.putExtra("categroy", titles[position]);
                        startActivity(intent);
                    }
                } else {
                    if (skip_type == PublishFragment.SKIP_PUBLISH) {
                        intent.setClass(HouseRentingActivity.this, PublicActivity.class);
                        intent.putExtra("categroy", titles[position]);
                        startActivity(intent);
                    } else {
                        intent.setClass(HouseRentingActivity.this, HousingRentActivity.class);
                        intent.putExtra("categroy", titles[position]);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    private void initdata() {
        Intent in = getIntent();
        skip_type = in.getIntExtra("skip_type", HomeFragment.SKIP_LIST);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.header_left:
                finish();
                break;
            default:
                break;
        }
    }

}
