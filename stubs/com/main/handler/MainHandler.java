/*
 * Stand-in for the ad engine, an ad service that is not rebuilt here. It keeps the parameters it
 * is given, and its banner and splash handlers put a plain view marked "AD" into the container.
 */
package com.main.handler;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvibex.sdk.BannerListener;
import com.valvibex.sdk.Util;

import java.util.HashMap;
import java.util.Map;

public class MainHandler extends Handler {
    public final Map<String, Object> params = new HashMap<>();
    public boolean destroyed;
    public boolean forceShowSkip;

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                params.putAll((Map<String, Object>) msg.obj);
                msg.obj = Boolean.TRUE;
                break;
            case 1011:
                params.putAll((Map<String, Object>) msg.obj);
                break;
            case 1002:
                destroyed = true;
                break;
            case 1017:
                forceShowSkip = true;
                break;
            case 1006:
            case 1007:
                msg.obj = new AdHandler();
                break;
            case 1016:
                msg.obj = new LandingHandler();
                break;
        }
    }

    static class AdHandler extends Handler {
        AdHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Map<String, Object> param = (HashMap<String, Object>) msg.obj;
            String placeId = (String) param.get(Util.KEY_PLACE_ID);
            ViewGroup container = (ViewGroup) param.get(Util.KEY_CONTAINER);
            BannerListener listener = (BannerListener) param.get(Util.KEY_LISTENER);
            TextView ad = new TextView(container.getContext());
            ad.setText("AD");
            ad.setGravity(Gravity.CENTER);
            ad.setTextColor(Color.WHITE);
            ad.setBackgroundColor(Color.DKGRAY);
            container.addView(ad, new FrameLayout.LayoutParams((Integer) param.get(Util.KEY_WIDTH),
                    (Integer) param.get(Util.KEY_HEIGHT)));
            listener.onReceive(placeId);
            listener.onShow(placeId);
        }
    }

    static class LandingHandler extends Handler {
        LandingHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = (Activity) msg.obj;
            WebView webView = new WebView(activity);
            activity.setContentView(webView);
            if (activity.getIntent().getDataString() != null) {
                webView.loadUrl(activity.getIntent().getDataString());
            }
        }
    }
}
