/*
 * Gson fills numRow from the JSON integer under the key row.
 */
package com.landebex.photoeditor.json;

import com.google.gson.annotations.SerializedName;

public class FrameRCInfo
{

	@SerializedName("row")
    public int numRow;

}
