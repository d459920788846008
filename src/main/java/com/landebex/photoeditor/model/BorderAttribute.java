/*
 * A plain holder of four independent per-edge flags; collage drawing code reads them to pick which
 * sides of a cell get the separate border paint.
 */
package com.landebex.photoeditor.model;

public class BorderAttribute
{
	/**
	 * All four flags start false, so a new instance marks no edge until a setter changes it.
	 */
	private boolean borderBottom = false, borderLeft = false, borderRight = false, borderTop = false;

	public BorderAttribute(){}

    public void setBorderLeft(boolean isleft) {
        this.borderLeft = isleft;
    }

    public boolean getBorderLeft() {
        return this.borderLeft;
    }

    public void setBorderRight(boolean isright) {
        this.borderRight = isright;
    }

    public boolean getBorderRight() {
        return this.borderRight;
    }
    public void setBorderTop(boolean istop) {
        this.borderTop = istop;
    }
    public boolean getBorderTop() {
        return this.borderTop;
    }

    public void setBorderBottom(boolean isbottom){
        this.borderBottom = isbottom;
    }
    public boolean getBorderBottom() {
        return this.borderBottom;
    }

}
