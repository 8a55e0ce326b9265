/*
 * Reads ad placement ids and feature flags from the app's manifest meta-data once, inside a lazily
 * created singleton, and uses them to request banner ads from the ad SDK. Each load sizes an SDK
 * Banner from the display width and, when an ad is received, wraps it in the app's own Banner data
 * object. The list path hands that object to a LoadCallBack, while the detail path stores it in
 * DataPool and then runs a Runnable. Loads return without doing anything when the constructor's
 * setup failed.
 */
package com.quadetia.themestore.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.valvibex.sdk.Banner;
import com.valvibex.sdk.BannerListener;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.data.DataPool;
import com.quadetia.themestore.utils.Utils;

public class AdsManager extends BaseManager
{
    /**
     * Volatile is needed for the double-checked locking in getInstance, so that other threads
     * never see a partly constructed instance.
     */
    private static volatile AdsManager mThis = null;
    /**
     * Stays false if any meta-data read threw; both load methods check it before doing anything.
     */
    private boolean isInit = false;
    private String mPlacementId = null;
    private String mZKPlaceId = null;
    private String mZKWelcomePlaceId = null;
    private String mZKDetailPlaceId = null;
    public String mZKAppId = null;
    /**
     * These statics are only written by the constructor, so they keep their defaults until
     * getInstance has been called once.
     */
    public static String mZKVideoADId = null;
    public static boolean mZKVideoADFlag = false;
    public static boolean mWallpaperAppFlag = false;
    public static boolean mShowPolicyFlag = false;
    public static String mInformationFlowBanner_id = "";
    public static String mInformationFlowModuleChannel = "";
    private AdsManager()
    {
        try
        {
            ApplicationInfo info = WrapperImpl.getInstance().getContext().getPackageManager().
                    getApplicationInfo(WrapperImpl.getInstance().getContext().getPackageName(),
                            PackageManager.GET_META_DATA);

            // Bundle.getString gives null for an absent key, while the getInt calls below give 0,
            // so a missing numeric id becomes the string "0" rather than null.
            mPlacementId = info.metaData.getString("ADS_PLACEMENTID");
            mZKPlaceId = info.metaData.getInt("ZK_PLACEMENTID") + "";
            mZKWelcomePlaceId = info.metaData.getInt("ZK_WELCOME_PLACEMENTID") + "";
            mZKDetailPlaceId = info.metaData.getInt("ZK_DETAIL_BANNER_PLACEMENTID") + "";

            mZKAppId = info.metaData.getInt("ZK_APPID") + "";

            mZKVideoADId = info.metaData.getInt("ZK_VIDEO_ADID") + "";
            mZKVideoADFlag = info.metaData.getBoolean("ZK_VIDEO_FLAG");
            mWallpaperAppFlag = info.metaData.getBoolean("WALLPAPER_APP_FLAG");
            mShowPolicyFlag = info.metaData.getBoolean("SHOW_POLICY_FLAG");
            mInformationFlowBanner_id = info.metaData.getString("INFORMATION_FLOW_BANNER_ID");
            mInformationFlowModuleChannel = info.metaData.getString("INFORMATION_FLOW_MODULE_CHANNEL");
            isInit = true;

        }
        catch (Throwable e)
        {
            // Catching Throwable also covers a null metaData Bundle; fields assigned before the
            // failure keep their values.
            isInit = false;
        }
    }

    public static AdsManager getInstance()
    {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if(mThis==null)
        {
            synchronized(AdsManager.class)
            {
                if(mThis==null)
                {
                    mThis=new AdsManager();
                }
            }
        }

        return mThis;
    }

    public String getZKWelcomePlaceId(){
        return mZKWelcomePlaceId;
    }

    public interface LoadCallBack {
        void onSuccess(com.quadetia.themestore.data.Banner banner);
        void onFailure(String code,String message);
    }

    /**
     * Nothing happens if callBack is null; on error, the SDK's placeId is passed to onFailure as
     * its code.
     */
    public void loadSingleBannerAd(Context context,final LoadCallBack callBack) {
        if (callBack == null || !isInit) {
            return;
        }
        // Banner fills the screen width minus margins, at a 1280x720 aspect ratio
        int width = (int)(Utils.getDisplayWidth(context) - Utils.dp2px(context, 30));
        // For example, a 1080px-wide display where 30dp is 90px gives a width of 990 and a height
        // of 990/1280*720 = 556.875, truncated to 556.
        int height = (int)((width*1.0 / 1280) * 720);
        final Banner banner = new Banner(context);
        banner.setAdLoadListener(new BannerListener() {
            @Override
            public void onReceive(String placeId) {
                Log.d("req_ad","onReceive:"+placeId);
                com.quadetia.themestore.data.Banner adBanner = new com.quadetia.themestore.data.Banner();
                adBanner.mtype = 0;
                adBanner.bannerType=0;
                adBanner.place = 0;
                adBanner.is_ads = true;
                // Keeps a reference to the SDK banner that loaded, so the receiver of this data
                // object gets the ad view itself.
                adBanner.adsAd = banner;
                adBanner.id = "3250";
                callBack.onSuccess(adBanner);

            }

            @Override
            public void onError(String placeId, String message) {
                Log.d("req_ad","onError:"+placeId+"  s1:"+message);
                callBack.onFailure(placeId,message);
            }

            @Override
            public void onShow(String placeId) {
                Log.d("req_ad","onShow:"+placeId);
            }

            @Override
            public void onClick(String placeId) {
                Log.d("req_ad","onClick:"+placeId);
            }

            @Override
            public void onClose(String placeId) {
                Log.d("req_ad","onClose:"+placeId);
            }
        });
        // Results arrive only through the listener above, which is attached before the load
        // starts.
        banner.loadAd(mZKPlaceId,width,height);
    }

    /**
     * The runnable is called without a null check and runs only after a successful receive; errors
     * are only logged, so the caller gets no signal on failure.
     */
    public void loadDetailSingleAd(Context context,final Runnable runnable) {
        if (!isInit) {
            return;
        }
        int width = (int)(Utils.getDisplayWidth(context) - Utils.dp2px(context, 30));
        int height = (int)((width*1.0 / 1280) * 720);
        final Banner banner = new Banner(context);
        banner.setAdLoadListener(new BannerListener() {
            @Override
            public void onReceive(String placeId) {
                Log.d("req_ad","onReceive:"+placeId);
                // Replace the detail-page banners (pool 3500) with the received ad: clearing before
                // adding leaves it as the only banner in pool 3500.
                DataPool.getInstance().clearBanners(3500);
                com.quadetia.themestore.data.Banner adBanner = new com.quadetia.themestore.data.Banner();
                adBanner.mtype = 0;
                adBanner.bannerType=0;
                adBanner.place = 0;
                adBanner.is_ads = true;
                adBanner.adsAd = banner;
                adBanner.id = "3250";
                DataPool.getInstance().addBanner(3500,adBanner);
                runnable.run();
            }

            @Override
            public void onError(String placeId, String message) {
                Log.d("req_ad","onError:"+placeId+"  s1:"+message);
            }

            @Override
            public void onShow(String placeId) {
                Log.d("req_ad","onShow:"+placeId);
            }

            @Override
            public void onClick(String placeId) {
                Log.d("req_ad","onClick:"+placeId);
            }

            @Override
            public void onClose(String placeId) {
                Log.d("req_ad","onClose:"+placeId);
            }
        });
        // Uses the detail placement id, whereas loadSingleBannerAd uses the general one.
        banner.loadAd(mZKDetailPlaceId,width,height);

    }

    public void loadMultiAds()
    {
        if(isInit==false) return;
    }
}
