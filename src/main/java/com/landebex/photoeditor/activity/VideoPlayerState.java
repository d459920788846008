package com.landebex.photoeditor.activity;

/**
 * The video of {@link VideoCropAndCutActivity}: its file, the trimmed part and the playing position,
 * all in milliseconds. The activity keeps it across configuration changes.
 */
public class VideoPlayerState {
	private String filename;
	private int start;
	private int stop;
	private int currentTime;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	/** Length of the trimmed part. */
	public int getDuration() {
		return stop - start;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}
}
