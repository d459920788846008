package com.pelvetra.gesture;

/**
 * One touch point of a stroke, in view coordinates.
 */
public class GesturePoint {

	public final float x;
	public final float y;

	public GesturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
