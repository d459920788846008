package com.pelvetra.editorpack;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.photoeditor.R;
import com.pelvetra.BitmapUtils.Utils;

import java.util.ArrayList;

/**
 * Builds the entries of the editor's horizontal strips. Each entry is added to the caller's list,
 * so its position there is what the activity's onClick compares against, and the activity is its
 * click listener.
 */
public class HsBoundRuntime {

	private final Activity activity;

	public HsBoundRuntime(Activity activity) {
		this.activity = activity;
	}

	/** Tool thumb i; an entry of 0 has no art and stays hidden but keeps its index. */
	public ImageView HSinitThumbList(int i, ArrayList<ImageView> list) {
		ImageView iv = new ImageView(activity);
		iv.setAdjustViewBounds(true);
		if (Utils.mThumbResId[i] != 0) {
			iv.setImageResource(Utils.mThumbResId[i]);
		} else {
			iv.setVisibility(View.GONE);
		}
		return add(iv, list);
	}

	/** Crop ratio entry labelled Utils.cropArr[i]. */
	public LinearLayout HSCropList(int i, ArrayList<LinearLayout> list) {
		TextView label = new TextView(activity);
		label.setText(Utils.cropArr[i]);
		return entry(label, list);
	}

	/** Stroke size entry showing Utils.mStrokeSizer[i]. */
	public LinearLayout HSBlurStroke(int i, ArrayList<LinearLayout> list) {
		ImageView iv = new ImageView(activity);
		iv.setImageResource(Utils.mStrokeSizer[i]);
		return entry(iv, list);
	}

	private LinearLayout entry(View content, ArrayList<LinearLayout> list) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setGravity(Gravity.CENTER);
		layout.addView(content);
		return add(layout, list);
	}

	private <T extends View> T add(T v, ArrayList<T> list) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.setMargins(5, 5, 5, 5);
		v.setLayoutParams(lp);
		v.setBackgroundResource(R.drawable.crop_deselection);
		v.setPadding(10, 5, 10, 5);
		v.setOnClickListener((OnClickListener) activity);
		list.add(v);
		return v;
	}
}
