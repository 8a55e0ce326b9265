/*
 * Shows the app label and WrapperImpl's version name joined by a space. The activity is its own
 * click listener for both policy rows, and onClick tells the rows apart by view id.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.utils.Utils;

/**
 * The app's name and version, and the user agreement and privacy policy.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ((TextView) findViewById(R.id.version)).setText(
                Utils.getAppName(this) + " " + WrapperImpl.getInstance().getVersionName());
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the agreement row, here only the privacy row, opens the
        // privacy policy.
        PolicyActivity.start(this, view.getId() == R.id.agreement);
    }
}
