package com.valvibex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * An ad's landing page: the engine's landing handler fills it; without an engine it closes.
 */
public class ADLandingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Handler handler = XLADSDK.createLanding();
        if (handler == null) {
            finish();
            return;
        }
        Message msg = Util.obtainMessage(0);
        msg.obj = this;
        handler.handleMessage(msg);
    }
}
