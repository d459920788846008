package com.landebex.photoeditor.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One collage frame: its columns from left to right, each with its number of cells.
 */
public class FrameInfo
{

	@SerializedName("column")
    public List<FrameRCInfo> rcInfo;

}
