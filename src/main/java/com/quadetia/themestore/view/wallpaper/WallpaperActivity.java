/*
 * Lists the files in the app's wallpapers folder through FileListActivity's sorted, one-per-line
 * view.
 */
package com.quadetia.themestore.view.wallpaper;

import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.FileListActivity;

public class WallpaperActivity extends FileListActivity {
    @Override
    protected String getFolder() {
        return Properties.WALLPAPERS_PATH;
    }
}
