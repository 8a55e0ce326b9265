/*
 * Packs the place id, size, this view as container and the listener into a map. The map goes
 * straight to the engine's handler, synchronously on the calling thread.
 */
package com.valvibex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A banner ad: the engine's banner handler fills this view and reports to the listener.
 */
public class Banner extends FrameLayout {
    private BannerListener mListener;

    public Banner(Context context) {
        super(context);
    }

    public void setAdLoadListener(BannerListener listener) {
        mListener = listener;
    }

    public void loadAd(String placeId, int width, int height) {
        Handler handler = createHandler();
        if (handler == null) {
            // With no engine the listener gets onError right away, so setAdLoadListener must be
            // called before loadAd.
            mListener.onError(placeId, "ad sdk not created");
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put(Util.KEY_PLACE_ID, placeId);
        param.put(Util.KEY_WIDTH, width);
        param.put(Util.KEY_HEIGHT, height);
        param.put(Util.KEY_CONTAINER, this);
        param.put(Util.KEY_LISTENER, mListener);
        Message msg = Util.obtainMessage(0);
        msg.obj = param;
        handler.handleMessage(msg);
    }

    /**
     * Package-private hook that Splash overrides to get the splash handler instead.
     */
    Handler createHandler() {
        return XLADSDK.createBanner();
    }
}
