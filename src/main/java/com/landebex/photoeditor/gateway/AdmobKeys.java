package com.landebex.photoeditor.gateway;

/**
 * Fields are non-final, so any class can reassign them at runtime.
 */
public class AdmobKeys
{
    public static String AdmobTestKey = "YOUR_ADMOB_TEST_DEVICE_ID";   // Admob

    public static String AMBANNERONHOME = "YOUR_ADMOB_BANNER_UNIT_ID";     // Admob Banner on Home Activity

    public static String AMINTERTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";      // Admob Interstitial

}
