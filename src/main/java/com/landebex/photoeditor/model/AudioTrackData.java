/*
 * A mutable holder that pairs a position index with a selection flag, both set once by the
 * constructor.
 */
package com.landebex.photoeditor.model;

public class AudioTrackData
{
	public int mapPosition;
	public boolean isSelected;

	public AudioTrackData(int mapPosition, boolean isSelected)
	{
		this.mapPosition = mapPosition;
		this.isSelected = isSelected;
	}
	

}
