/*
 * Keeps banner lists keyed by pool number in one shared instance. getBanners creates and stores an
 * empty list for an unknown pool, so it never returns null.
 */
package com.quadetia.themestore.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Banners by pool.
 */
public class DataPool {
    private static DataPool mThis = null;
    private final Map<Integer, List<Banner>> mBanners = new HashMap<>();

    public static synchronized DataPool getInstance() {
        if (mThis == null) {
            mThis = new DataPool();
        }
        return mThis;
    }

    /**
     * The list returned is the stored one, so adding to it changes the pool.
     */
    public synchronized List<Banner> getBanners(int pool) {
        List<Banner> banners = mBanners.get(pool);
        if (banners == null) {
            banners = new ArrayList<>();
            mBanners.put(pool, banners);
        }
        return banners;
    }

    public synchronized void clearBanners(int pool) {
        getBanners(pool).clear();
    }

    public synchronized void addBanner(int pool, Banner banner) {
        getBanners(pool).add(banner);
    }
}
