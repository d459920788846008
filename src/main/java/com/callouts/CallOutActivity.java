package com.callouts;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landebex.photoeditor.R;
import com.landebex.photoeditor.activity.ImageEditorActivity;
import com.pelvetra.BitmapUtils.Utils;

/**
 * Callouts: the editor's frame with a speech bubble over it. The user types into the bubble and
 * drags it; Apply hands the frame with the bubble back in Utils.tempbitmap with RESULT_OK, Close
 * gives RESULT_CANCELED.
 */
public class CallOutActivity extends Activity implements OnTouchListener
{
	FrameLayout flCallOut;
	EditText edBubble;
	float downX, downY;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_callout);
		flCallOut = (FrameLayout) findViewById(R.id.flCallOut);
		((ImageView) findViewById(R.id.ivCallOut)).setImageBitmap(ImageEditorActivity.getFrameBitmap());
		edBubble = (EditText) findViewById(R.id.edCallOut);
		edBubble.setOnTouchListener(this);
		findViewById(R.id.btnCallOutClose).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.btnCallOutApply).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cursor is hidden so that only the bubble and its text are captured.
				edBubble.setCursorVisible(false);
				flCallOut.setDrawingCacheEnabled(true);
				flCallOut.buildDrawingCache();
				Utils.tempbitmap = Bitmap.createBitmap(flCallOut.getDrawingCache());
				flCallOut.setDrawingCacheEnabled(false);
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	/**
	 * A move drags the bubble by its translation, kept inside the frame; the down and up still
	 * reach the EditText, so a tap places the cursor for typing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX() - v.getTranslationX();
			downY = event.getRawY() - v.getTranslationY();
			return false;
		case MotionEvent.ACTION_MOVE:
			v.setTranslationX(Math.max(0, Math.min(event.getRawX() - downX, flCallOut.getWidth() - v.getWidth())));
			v.setTranslationY(Math.max(0, Math.min(event.getRawY() - downY, flCallOut.getHeight() - v.getHeight())));
			return true;
		default:
			return false;
		}
	}
}
