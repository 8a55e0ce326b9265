/*
 * Lists the files in the app's themes folder through FileListActivity's sorted, one-per-line view.
 */
package com.quadetia.themestore.view.theme;

import com.quadetia.themestore.utils.Properties;
import com.quadetia.themestore.view.FileListActivity;

public class ThemeActivity extends FileListActivity {
    @Override
    protected String getFolder() {
        return Properties.THEMES_PATH;
    }
}
