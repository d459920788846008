/*
 * Stores a fixed set of string settings in one private SharedPreferences file, with one getter and
 * one setter per key. The constructor opens the file and creates one editor that every setter
 * reuses, and each setter commits at once, so the next getter call reads the new value. Getters
 * return an empty string when a key was never set, so callers can compare with equals without
 * checking for null.
 */
package com.landebex.photoeditor.Pref;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferances {
    /**
     * Name of the preferences file; every instance opens the same file, so separate instances see
     * each other's committed values.
     */
    public static final String USER_PREFS = "USER PREFS";
    /**
     * Each of these string fields is the storage key for the matching getter and setter pair, not
     * a stored value.
     */
    public String isFirstTimeLoading = "isFirstTimeLoading";
    public String MainFlag = "MainFlag";
    public String DistFlag = "DistFlag";
    public String SubDistFlag = "SubDistFlag";
    public String FramePos = "FramePos";
    public String FilePath = "FilePath";
    public String PassBool = "PassBool";

    public SharedPreferences appSharedPref;
    public SharedPreferences.Editor prefEditor;

    public AppPreferances(Context context) {
        appSharedPref = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefEditor = appSharedPref.edit();
    }

    public String getIsFirstTimeLoading() {
        return appSharedPref.getString(isFirstTimeLoading, "");
    }

    public void setIsFirstTimeLoading(String _isFirstTimeLoading) {
        prefEditor.putString(isFirstTimeLoading, _isFirstTimeLoading).commit();
    }

    public String getMainFlag() {
        return appSharedPref.getString(MainFlag, "");
    }

    public void setMainFlag(String _mainFlag) {
        prefEditor.putString(MainFlag, _mainFlag).commit();
    }

    public String getDistFlag() {
        return appSharedPref.getString(DistFlag, "");
    }

    public void setDistFlag(String _distFlag) {
        prefEditor.putString(DistFlag, _distFlag).commit();
    }

    public String getSubDistFlag() {
        return appSharedPref.getString(SubDistFlag, "");
    }

    public void setSubDistFlag(String _subDistFlag) {
        prefEditor.putString(SubDistFlag, _subDistFlag).commit();
    }

    public String getFramePos() {
        return appSharedPref.getString(FramePos, "");
    }

    public void setFramePos(String _framePos) {
        prefEditor.putString(FramePos, _framePos).commit();
    }

    public String getFilePath() {
        return appSharedPref.getString(FilePath, "");
    }

    public void setFilePath(String _filePath) {
        prefEditor.putString(FilePath, _filePath).commit();
    }

    public String getPassBool() {
        return appSharedPref.getString(PassBool, "");
    }

    public void setPassBool(String _passBool) {
        prefEditor.putString(PassBool, _passBool).commit();
    }

}
