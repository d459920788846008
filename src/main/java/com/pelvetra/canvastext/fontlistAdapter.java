/*
 * Lists the font names in Utils.arrayString, showing each row in its own typeface from
 * Utils.FileStreamTypeface, so the name array and the typeface lookup must share the same index
 * order.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvetra.BitmapUtils.Utils;
import com.landebex.photoeditor.R;

public class fontlistAdapter extends BaseAdapter {
	
	private LayoutInflater infalter;
	Context mContext;
	
	public fontlistAdapter(Context context) {
		
		infalter=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mContext=context;
	}
	
	@Override
	public int getCount() {
		
		return Utils.arrayString.length;
	}

	@Override
	public Object getItem(int position) {
		return Utils.arrayString[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		
		// Rows are inflated once and then reused, with the holder kept in the view's tag to avoid
		// repeating findViewById.
		if(convertView==null)
		{
			convertView=infalter.inflate(R.layout.row_fontlist, 
					null);
			viewholder=new ViewHolder();
			viewholder.tvlistFont=(TextView)convertView.findViewById(R.id.tvFontList);
			convertView.setTag(viewholder);
		}
		else
		{
			viewholder=(ViewHolder)convertView.getTag();
			
		}
		viewholder.tvlistFont.setText(Utils.arrayString[position]);
		// The typeface is loaded on every bind, reused rows included.
		viewholder.tvlistFont.setTypeface(Utils.FileStreamTypeface(mContext,position));
		
		return convertView;
		
	}
	private class ViewHolder
	{
		TextView tvlistFont;
	}

}
