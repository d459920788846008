/*
 * Public, non-final static strings naming ad placements, a test device and an app ID; any code can
 * read or reassign them at run time.
 */
package com.landebex.photoeditor.gateway;

public class FbKeys {
    public static String FbBanner = "YOUR_FB_BANNER_PLACEMENT_ID"; // FB Banner
    public static String FbInter = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";   // FB Interstitial
    public static String FbTestKey = "YOUR_FB_TEST_DEVICE_ID";

    public static String FbNative = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FbNativeBanner = "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID";

    public static String startAppKey ="YOUR_STARTAPP_APP_ID";

}
