package com.soldaNex;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The editors' overlay ImageView: as dv it shows a tool's preview over the photo, as drawView it
 * is the layer a touch tool opens in llDrawView. It takes no touches itself, so they go on to the
 * tool on the photo beneath it.
 */
public class DrawingView extends ImageView {

	public DrawingView(Activity activity) {
		super(activity);
	}
}
