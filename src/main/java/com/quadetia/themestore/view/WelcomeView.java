/*
 * A white frame with the app's name centred; loadAd adds the splash ad view last, so the ad draws
 * on top of the name. The owner passes a listener and calls loadAd. The view reports when it
 * should be removed through onWelcomeGoneDelayed, and both calls here pass a delay of 0. Receive,
 * show and click events are ignored, so a shown ad keeps the welcome up until it closes or the
 * owner removes it.
 */
package com.quadetia.themestore.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.utils.Utils;
import com.valvibex.sdk.BannerListener;
import com.valvibex.sdk.Splash;

/**
 * The welcome screen: the app's name, with the splash ad over it.
 */
public class WelcomeView extends FrameLayout {
    public interface WelcomeGoneListener {
        void onWelcomeGoneDelayed(long delayMillis);
    }

    private final WelcomeGoneListener mListener;

    public WelcomeView(Context context, WelcomeGoneListener listener) {
        super(context);
        mListener = listener;
        setBackgroundColor(Color.WHITE);
        TextView name = new TextView(context);
        name.setText(Utils.getAppName(context));
        name.setTextColor(Color.BLACK);
        name.setTextSize(28);
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * On the ad's error or close the welcome goes at once.
     */
    public void loadAd() {
        Splash splash = new Splash(getContext());
        splash.setAdLoadListener(new BannerListener() {
            public void onReceive(String placeId) {
            }

            public void onError(String placeId, String message) {
                mListener.onWelcomeGoneDelayed(0);
            }

            public void onShow(String placeId) {
            }

            public void onClick(String placeId) {
            }

            public void onClose(String placeId) {
                mListener.onWelcomeGoneDelayed(0);
            }
        });
        addView(splash);
        // The ad is sized to the screen size WrapperImpl reports. With no engine, Banner calls
        // onError at once, during this call.
        splash.loadAd(AdsManager.getInstance().getZKWelcomePlaceId(),
                WrapperImpl.getInstance().getScreenWidth(), WrapperImpl.getInstance().getScreenHeight());
    }
}
