package com.landebex.photoeditor.model;

/**
 * One cell of the collage: its place and size in the collage, the file shown in it, and the crop
 * and trim chosen for it in VideoCropAndCutActivity.
 */
public class CollageData
{
	private int xPoint, yPoint, width, height;
	private String videoUrl;
	private String startTime;
	private int durationTime;
	private int crop_X, crop_Y, crop_width, crop_height;

	public CollageData(int xPoint, int yPoint, int width, int height)
	{
		this.xPoint = xPoint;
		this.yPoint = yPoint;
		this.width = width;
		this.height = height;
	}

	public int getXPoint() {
		return xPoint;
	}

	public int getYPoint() {
		return yPoint;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Path of the file shown in the cell; null while the cell is empty. */
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	/** Start of the trimmed part, in whole seconds. */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/** Length of the trimmed part, in whole seconds. */
	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}

	public void setCrop_X(int crop_X) {
		this.crop_X = crop_X;
	}

	public void setCrop_Y(int crop_Y) {
		this.crop_Y = crop_Y;
	}

	public void setCrop_width(int crop_width) {
		this.crop_width = crop_width;
	}

	public void setCrop_height(int crop_height) {
		this.crop_height = crop_height;
	}
}
