/*
 * Holds one stroke's path and paint, so undo and redo can replay it.
 */
package com.ixvimex.customViews;

import android.graphics.Paint;
import android.graphics.Path;

public class PathModel {

	public Paint p;
	public Path path;

	public PathModel(Path path, Paint p) {
		this.path = path;
		this.p = p;
	}

}
