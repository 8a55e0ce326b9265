/*
 * Builds each folder path once, when the class loads, from the external storage root. Every path
 * ends with a slash, so a file name can be appended directly.
 */
package com.quadetia.themestore.utils;

import android.os.Environment;

/**
 * The app's folders on external storage, all under one app folder.
 */
public class Properties {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ThemeStore/";
    public static final String THEMES_PATH = ROOT_PATH + "themes/";
    public static final String WALLPAPERS_PATH = ROOT_PATH + "wallpapers/";
    public static final String FONTS_PATH = ROOT_PATH + "fonts/";
    public static final String BEHAVIOR_PATH = ROOT_PATH + "behavior/";
    public static final String CACHE_PATH = ROOT_PATH + "cache/";
}
