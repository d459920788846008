/*
 * Pairs a Path with the Paint it is drawn with.
 */
package com.soldaNex;

import android.graphics.Paint;
import android.graphics.Path;

public class PathModel {

	public Path path;
	public Paint p;
	
	public PathModel(Path path, Paint paint) {
		this.path = path;
		this.p = paint;
	}
	
}
