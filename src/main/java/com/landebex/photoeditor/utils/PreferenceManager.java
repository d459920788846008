/*
 * An Application subclass that opens a private SharedPreferences file in onCreate. It keeps that
 * file and one shared editor in static fields. Static accessors store and read a rating flag and a
 * version string, and they work only after onCreate has assigned those fields.
 */
package com.landebex.photoeditor.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.landebex.photoeditor.R;

public class PreferenceManager extends Application
{
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The file is named after the app_name string.
        preferences = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);
        // A single editor is reused by every setter; the commit here has no pending changes to
        // write.
        prefEditor = preferences.edit();
        prefEditor.commit();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public static void setRateYes(boolean rateYes) {
        // commit writes synchronously on the calling thread before returning.
        prefEditor.putBoolean("israteyes", rateYes);
        prefEditor.commit();
    }

    public static Boolean getRateYes() {
        // A missing key reads as false; the result is a boxed Boolean.
        return preferences.getBoolean("israteyes", false);
    }

    public static void setVersion(String ver) {
        prefEditor.putString("version", ver);
        prefEditor.commit();
    }

    public static String getVersion() {
        // A missing key reads as the string "0".
        return preferences.getString("version", "0");
    }
}
