/*
 * Binds HousingSaleBean rows from the base adapter into the item_list_general layout. Each row
 * shows the title, area name, post date, an optional type in parentheses and a thumbnail. Rows
 * come from getItem, and their views are looked up through the shared ViewHolder helper.
 * PositionItem pairs a position with an item index.
 */
package com.ly.pannalist.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.pandalist.R;
import com.ly.pandalist.bean.HousingSaleBean;
import com.ly.pandalist.utils.UrlCommen;
import com.mile.core.adapter.BaseChoseAdapter;
import com.mile.core.bean.BaseBean;
import com.mile.core.image.ImageUtil;
import com.mile.core.util.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

public class ProdectCommonAdapter extends
        BaseChoseAdapter<HousingSaleBean> {
	/**
	 * Set only by the two-argument constructor; the one-argument constructor leaves it 0 and fb
	 * null.
	 */
	int type;
    FinalBitmap fb;
	public ProdectCommonAdapter(Context context, int itemType) {
		super(context);
		this.type = itemType;
        fb = FinalBitmap.create(context);
	}
	 public ProdectCommonAdapter(Context context) {
	        super(context);
	    }
	    
	@SuppressLint("SimpleDateFormat") @Override
	public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_list_general, parent, false);
        }
        ImageView image = ViewHolder.getView(v, com.mile.core.R.id.image);
        TextView title = ViewHolder.getView(v, R.id.title);
        TextView address = ViewHolder.getView(v, R.id.address);
        TextView date = ViewHolder.getView(v, R.id.date);
        TextView view=ViewHolder.getView(v, R.id.amount);
        final TextView bu_type=ViewHolder.getView(v, R.id.bu_type);
        // The bean comes from the base adapter's data, so position must be within its range.
        final HousingSaleBean bean=getItem(position);
        title.setText(bean.getTitle());
        address.setText(bean.getAreaname());
        // postdate must be a numeric string of seconds; "7200" becomes 7200000 ms when formatted
        // below.
        long time = Long.valueOf(bean.getPostdate());
        // A type "X" is shown as "(X)"; a null type clears the text so a recycled row shows none.
        if (bean.getBu_type()!=null) {
			bu_type.setText("("+bean.getBu_type()+")");
		}else{
			bu_type.setText("");
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		String str_time = sdf.format(new Date(time*1000L));    
		date.setText(str_time);
		System.out.println("tasks.get(position).getThumb()"+bean.getCatname());
		String url=bean.getThumb();
		if(url !=null){
        // Relative thumb paths get the image host as a prefix; paths that already contain it are
        // used as they are.
        if(!url.contains(UrlCommen.IMAGE_BASIC_URL)){
        	url = UrlCommen.IMAGE_BASIC_URL + url;
        }
		ImageUtil.getInstance(context).setDefaultImageResource((R.drawable.default_img));
		ImageUtil.getInstance(context).displayImage(url, image, null);
	}else{
		// With no thumb, the placeholder replaces any image left over from a recycled row.
		image.setImageResource(R.drawable.default_img);
	}
        return v;
	}
	
    /**
     * A non-static inner class, so each instance keeps a reference to its enclosing adapter.
     */
    public class PositionItem extends BaseBean {

        private static final long serialVersionUID = 1L;
        public int position;
        public int item;

        public PositionItem(int position, int item) {
            this.position = position;
            this.item = item;
        }
    }

}
