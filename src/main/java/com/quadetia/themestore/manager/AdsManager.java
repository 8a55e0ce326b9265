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
    private static volatile AdsManager mThis = null;
    private boolean isInit = false;
    private String mPlacementId = null;
    private String mZKPlaceId = null;
    private String mZKWelcomePlaceId = null;
    private String mZKDetailPlaceId = null;
    public String mZKAppId = null;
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

            // Any exception here, including a missing meta-data bundle, leaves isInit false, and
            // every load method then returns without doing anything.
            mPlacementId = info.metaData.getString("ADS_PLACEMENTID");
            // Bundle.getInt returns 0 for a missing key, so an absent ID becomes the string "0"
            // rather than null.
            mZKPlaceId = info.metaData.getInt("ZK_PLACEMENTID") + "";
            mZKWelcomePlaceId = info.metaData.getInt("ZK_WELCOME_PLACEMENTID") + "";
            mZKDetailPlaceId = info.metaData.getInt("ZK_DETAIL_BANNER_PLACEMENTID") + "";

            mZKAppId = info.metaData.getInt("ZK_APPID") + "";

            mZKVideoADId = info.metaData.getInt("ZK_VIDEO_ADID") + "";
            mZKVideoADFlag = info.metaData.getBoolean("ZK_VIDEO_FLAG");
            mWallpaperAppFlag = info.metaData.getBoolean("WALLPAPER_APP_FLAG");
            mShowPolicyFlag = info.metaData.getBoolean("SHOW_POLICY_FLAG");
            // Unlike the getInt IDs above, a missing string key yields null here, replacing the ""
            // default.
            mInformationFlowBanner_id = info.metaData.getString("INFORMATION_FLOW_BANNER_ID");
            mInformationFlowModuleChannel = info.metaData.getString("INFORMATION_FLOW_MODULE_CHANNEL");
            isInit = true;

        }
        catch(Exception e)
        {
            isInit = false;
        }
        catch (Throwable e)
        {
            isInit = false;
        }
    }

    public static AdsManager getInstance()
    {
        // Double-checked locking means the synchronized block runs only until the first instance
        // exists.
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

    public void loadSingleBannerAd(Context context,final LoadCallBack callBack) {
        // A null callback or failed initialization returns silently, so the caller gets neither
        // onSuccess nor onFailure.
        if (callBack == null || !isInit) {
            return;
        }
        // Banner fills the screen width minus margins, at a 1280x720 aspect ratio
        int Width = (int)(Utils.getDisplayWidth(context) - Utils.dp2px(context, 30));
        // For example, a width of 1000 px gives 1000 / 1280 * 720 = 562.5, truncated to 562 px.
        int Height = (int)((Width*1.0 / 1280) * 720);
        final Banner banner = new Banner(context);
        banner.setAdLoadListener(new BannerListener() {
            @Override
            public void onReceive(String s) {
                Log.d("req_ad","onReceive:"+s);
                com.quadetia.themestore.data.Banner bannerR = new com.quadetia.themestore.data.Banner();
                bannerR.mtype = 0;
                bannerR.bannerType=0;
                bannerR.place = 0;
                bannerR.is_ads = true;
                // The SDK Banner view is handed over in adsAd, so the receiver is responsible for
                // showing it.
                bannerR.adsAd = banner;
                bannerR.id = "3250";
                callBack.onSuccess(bannerR);

            }

            @Override
            public void onError(String s, String s1) {
                Log.d("req_ad","onError:"+s+"  s1:"+s1);
                callBack.onFailure(s,s1);
            }

            @Override
            public void onShow(String s) {
                Log.d("req_ad","onShow:"+s);
            }

            @Override
            public void onClick(String s) {
                Log.d("req_ad","onClick:"+s);
            }

            @Override
            public void onClose(String s) {
                Log.d("req_ad","onClose:"+s);
            }
        });
        banner.loadAd(mZKPlaceId,Width,Height);
    }

    public void loadDetailSingleAd(Context context,final Runnable runnable) {
        if (!isInit) {
            return;
        }
        int Width = (int)(Utils.getDisplayWidth(context) - Utils.dp2px(context, 30));
        int Height = (int)((Width*1.0 / 1280) * 720);
        final Banner banner = new Banner(context);
        banner.setAdLoadListener(new BannerListener() {
            @Override
            public void onReceive(String s) {
                Log.d("req_ad","onReceive:"+s);
                // Replace the detail-page banners (pool 3500) with the received ad
                DataPool.getInstance().getBanners(3500);
                // Clearing before adding leaves the received ad as the only banner in pool 3500.
                DataPool.getInstance().clearBanners(3500);
                com.quadetia.themestore.data.Banner bannerR = new com.quadetia.themestore.data.Banner();
                bannerR.mtype = 0;
                bannerR.bannerType=0;
                bannerR.place = 0;
                bannerR.is_ads = true;
                bannerR.adsAd = banner;
                bannerR.id = "3250";
                DataPool.getInstance().addBanner(3500,bannerR);
                // The runnable is not null-checked and is called on whatever thread the SDK uses
                // for onReceive.
                runnable.run();
            }

            @Override
            public void onError(String s, String s1) {
                // On error the runnable is not run and pool 3500 keeps its previous banners.
                Log.d("req_ad","onError:"+s+"  s1:"+s1);
            }

            @Override
            public void onShow(String s) {
                Log.d("req_ad","onShow:"+s);
            }

            @Override
            public void onClick(String s) {
                Log.d("req_ad","onClick:"+s);
            }

            @Override
            public void onClose(String s) {
                Log.d("req_ad","onClose:"+s);
            }
        });
        banner.loadAd(mZKDetailPlaceId,Width,Height);

    }

    public void loadMultiAds()
    {
        if(isInit==false) return;
    }
}
