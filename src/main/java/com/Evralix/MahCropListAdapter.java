/*
 * Fills a list widget with rows, each pairing the caption at one index of the string array with
 * the image resource at the same index. The row count comes from the caption array, so the
 * resource array must be at least as long.
 */
package com.Evralix;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landebex.photoeditor.R;

public class MahCropListAdapter extends BaseAdapter{
	Activity activity;
	private int[] cropResId;
	String[] list;
	public MahCropListAdapter(Activity context,String[] list,int cropresid[]) {
		this.activity=context;
		this.list=list;
		this.cropResId = cropresid;
	}

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are only refilled below. A fresh row is inflated without a parent, so the
		// root layout params in its XML are not applied.
		if(convertView==null)
			convertView=activity.getLayoutInflater().inflate(R.layout.crop_list_raw_item, null);
		TextView tv=(TextView) convertView.findViewById(R.id.textView1);
		tv.setTag(position);
		tv.setText(list[position]);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(Color.WHITE);
		((ImageView) convertView.findViewById(R.id.imageView1)).setImageResource(cropResId[position]);
		return convertView;
	}

}
