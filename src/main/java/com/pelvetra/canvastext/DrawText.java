/*
 * A view that holds an ordered list of text objects, draws them in list order so later ones appear
 * on top, and routes touches to them. At most one object is selected; only it is drawn with its
 * outline and resize handle, and only it is changed by the setters. SelectedTextObjectNo mirrors
 * the selection's index so that removeText can delete it, and edval mirrors the selection's text.
 */
package com.pelvetra.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawText extends View {
	
	public ArrayList<DragableMultilineTextObject> text_objects = null;
	DragableMultilineTextObject selectedTextObject = null;
	Context context;
	public String edval ="";
	
	/**
	 * -1 means nothing is selected.
	 */
	int SelectedTextObjectNo=-1;
	
	public DrawText(Context ctx) {
		super(ctx);
		context=ctx;
		
		text_objects = new ArrayList<DragableMultilineTextObject>();
		selectedTextObject = null;
		SelectedTextObjectNo=-1;
		edval = "";
	}

	/**
	 * Asks for no room while its layer is still being sized, so the photo frame keeps the photo's
	 * size; once the frame fixes the layer's width, the text layer fills the layer.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean fixed = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setMeasuredDimension(fixed ? MeasureSpec.getSize(widthMeasureSpec) : 0,
				fixed ? MeasureSpec.getSize(heightMeasureSpec) : 0);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		for (DragableMultilineTextObject textObjectObj : text_objects) {
			textObjectObj.draw(c);
			
			if (textObjectObj == selectedTextObject) {
				textObjectObj.drawRect(c);
			}
		}

	}

	/**
	 * The new object takes the view's current size, so calling this before layout passes 0 by 0.
	 * It goes last in the list, so it is drawn on top and becomes the selection.
	 */
	public void addText() {

		text_objects.add(new DragableMultilineTextObject(context,getWidth(),getHeight()));
		
		int len = text_objects.size()-1;
		
		selectedTextObject = text_objects.get(len);
		SelectedTextObjectNo = len;
		postInvalidate();
	
	}

	public boolean onTouchEvent(MotionEvent ev) {
		
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();

		
			// Topmost object first; the first one hit takes the touch
			for (int i = text_objects.size() - 1; i >= 0; --i) {
				
				final DragableMultilineTextObject text_object = text_objects.get(i);

				// Every object tested before the hit one also receives the event and clears the
				// selection; objects below the hit one receive nothing. If no object is hit, the
				// selection ends up cleared.
				if (text_object.grab(x, y)) {

					selectedTextObject = text_object;
					
					SelectedTextObjectNo = i;
					edval = selectedTextObject.typeString;
					
					text_object.handleTouch(ev);
					break;
				} else {
					text_object.handleTouch(ev);
					selectedTextObject = null;
					SelectedTextObjectNo = -1;
				}
			}

		// Returning true consumes the event, so the view keeps receiving the rest of the gesture.
		invalidate();
		return true;
	}

	public void setTypeText(String txt) {
	
		if (selectedTextObject != null) {

			selectedTextObject.typeString = txt;
			edval = txt;
		}
		postInvalidate();
	}

	public void setTextColor(int txtcolor) {
		
		if (selectedTextObject != null) {

			selectedTextObject.setTextColor(txtcolor);
		}
		invalidate();
		
	}
	
	public void setTextTypeface(int position)
	{
		if (selectedTextObject != null) {
			
			selectedTextObject.setTextTypeface(position);
		}
		
		 invalidate();
		
	}
	public void removeText()
	{
		
		// Removes by index, which relies on SelectedTextObjectNo still matching the list position
		// set by the last touch or add.
		if (SelectedTextObjectNo !=-1) {
			
			text_objects.remove(SelectedTextObjectNo);
		} 
		selectedTextObject = null;
		SelectedTextObjectNo=-1;
		postInvalidate();
	}


	/**
	 * Clears the selection so the next draw shows no outline or handle on any text.
	 */
	public void refreshViewForDraw() {
		selectedTextObject=null;
		SelectedTextObjectNo=-1;
		postInvalidate();
	}
}
