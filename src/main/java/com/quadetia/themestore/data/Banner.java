package com.quadetia.themestore.data;

import android.view.View;

public class Banner {
    public int mtype;
    public int bannerType;
    public int place;
    public boolean is_ads;
    /** The ad's own view, when is_ads. */
    public View adsAd;
    public String id;
}
