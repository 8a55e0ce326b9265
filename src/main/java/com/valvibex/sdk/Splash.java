package com.valvibex.sdk;

import android.content.Context;
import android.os.Handler;

/**
 * A splash ad: a Banner filled by the engine's splash handler.
 */
public class Splash extends Banner {
    public Splash(Context context) {
        super(context);
    }

    @Override
    Handler createHandler() {
        return XLADSDK.createSplash();
    }
}
