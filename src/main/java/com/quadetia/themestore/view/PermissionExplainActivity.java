/*
 * Explains the permission request once before the main screen. onCreate goes straight on to
 * MainActivity when the explanation was already seen or the policy flag is off. Otherwise both
 * buttons open MainActivity, record that the explanation has been seen, and finish.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quadetia.themestore.R;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.manager.ActivityManager;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.utils.Utils;

public class PermissionExplainActivity extends Activity implements View.OnClickListener{

    private Button mSkip;
    private Button mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);
        Utils.setStatusBarStyle(this);
        SharedPreferences sharedPre = SharedPreferencesCenter.getInstance().getSharedPreferences();
        // Defaults to true, so the explanation shows on the first launch.
        boolean showExplain = sharedPre.getBoolean("show_explain", true);
        // Skips to the main screen when the explanation was seen or the policy flag is off; the
        // layout setup below still runs before the activity closes.
        if(!showExplain || !AdsManager.mShowPolicyFlag) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        setContentView(R.layout.activity_permission_explain);
        initView();
    }

    private void initView() {
        mSkip = findViewById(R.id.skip_button);
        mNext = findViewById(R.id.next_button);

        mSkip.setOnClickListener(this);
        mNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Skip and Next do the same thing: both open MainActivity and clear the flag.
            case R.id.skip_button:
            case R.id.next_button:
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                SharedPreferences sharedPre = SharedPreferencesCenter.getInstance().getSharedPreferences();
                // Saving false means later launches pass this screen without showing it.
                sharedPre.edit().putBoolean("show_explain",  false).commit();
                finish();
                break;

            default:
        }
    }


}
