/*
 * Subclasses give only the folder path. The list is read once in onCreate, so files added later
 * appear only when the screen is created again.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadetia.themestore.R;

import java.io.File;
import java.util.Arrays;

/**
 * The names of the files in a local folder, a line each.
 */
public abstract class FileListActivity extends Activity {
    protected abstract String getFolder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        // list returns null when the folder is missing or cannot be read, and that case shows the
        // same empty message as an empty folder.
        String[] names = new File(getFolder()).list();
        if (names == null || names.length == 0) {
            text.setText(R.string.empty_list);
        } else {
            Arrays.sort(names);
            text.setText(TextUtils.join("\n", names));
        }
        setContentView(text);
    }
}
