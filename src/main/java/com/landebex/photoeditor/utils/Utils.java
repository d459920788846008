package com.landebex.photoeditor.utils;

import com.landebex.photoeditor.model.BorderAttribute;
import com.landebex.photoeditor.model.CollageData;
import com.stickers.SingleFingerView;

import java.util.ArrayList;

/**
 * The collage being made, shared by CollageMakerActivity, BorderFrameLayout, DrawImageCanvas and
 * VideoCropAndCutActivity. The three cell lists hold one entry per cell at the same index.
 */
public class Utils
{
	public static ArrayList<CollageData> collageData = new ArrayList<CollageData>();
	public static ArrayList<BorderAttribute> borderParam = new ArrayList<BorderAttribute>();
	public static ArrayList<BorderFrameLayout> borderlayout = new ArrayList<BorderFrameLayout>();
	public static ArrayList<ClgSticker> clgstickerviewsList = new ArrayList<ClgSticker>();

	/** A sticker laid over the collage. */
	public static class ClgSticker
	{
		public SingleFingerView singlefview;

		public ClgSticker(SingleFingerView singlefview) {
			this.singlefview = singlefview;
		}
	}
}
