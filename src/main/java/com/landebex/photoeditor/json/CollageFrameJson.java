/*
 * Gson fills imgInfo from the JSON array under the key collageframes.
 */
package com.landebex.photoeditor.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollageFrameJson 
{
	@SerializedName("collageframes")
    public List<FrameInfo> imgInfo;

}
