/*
 * Hosts the store's single-page main screen and drives its staged startup. onCreate shows an
 * optional policy dialog, then runs a permission check whose success callback calls init. init
 * shows the welcome view and, after a short delay, builds the pager and tabs, starts analytics and
 * behavior logging on the main thread, and runs billing, download and service startup on a
 * background thread. Two main-looper handlers share the activity's state: one dismisses the
 * welcome view and then checks for updates, the other restarts a background service every ten
 * minutes. onDestroy removes the pending messages and unbinds the services.
 */
package com.quadetia.themestore.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.symevel.privatepolicydialog.PermissionCallback;
import com.symevel.privatepolicydialog.PermissionHintDialog;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.quadetia.themestore.R;
import com.quadetia.themestore.WrapperImpl;
import com.quadetia.themestore.conn.behavior.BehaviorEx;
import com.quadetia.themestore.conn.behavior.BehaviorLogManager;
import com.quadetia.themestore.conn.behavior.DeviceInfo;
import com.quadetia.themestore.conn.behavior.DeviceInfo2;
import com.quadetia.themestore.conn.behavior.PollingManager;
import com.quadetia.themestore.data.AppInfo;
import com.quadetia.themestore.database.SharedPreferencesCenter;
import com.quadetia.themestore.download.DownloadManager;
import com.quadetia.themestore.manager.ActivityManager;
import com.quadetia.themestore.manager.AdsManager;
import com.quadetia.themestore.manager.BusinessManager;
import com.quadetia.themestore.manager.HttpManager;
import com.quadetia.themestore.manager.InAppBillingManager;
import com.quadetia.themestore.manager.ReceiverCenter;
import com.quadetia.themestore.manager.UpdateCenter;
import com.quadetia.themestore.service.KillNotificationsService;
import com.quadetia.themestore.service.MainService;
import com.quadetia.themestore.utils.LogEx;
import com.quadetia.themestore.utils.PermissionUtils;
import com.quadetia.themestore.utils.Signature;
import com.quadetia.themestore.utils.SysUIUtils;
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;
import com.quadetia.themestore.view.widget.ActionBarUtil;

import java.util.Arrays;

public class MainActivity extends FragmentActivity{

    /**
     * Static, so it lasts as long as the process rather than one activity instance. lazyInitAsync
     * sets it at its end; after that, both lazy init methods skip their work in any later
     * MainActivity, and mIsBehaviorEnabled stays false there.
     */
    private static boolean mIsInited = false;
    private ViewPager mViewPager = null;
    private PagerAdapter mPagerAdapter = null;

    /**
     * Page titles, one entry per pager page; getCount returns its length. initUI replaces it with
     * a one-entry array chosen by edition. mTabTextViews below is sized from this initial array,
     * so it holds one slot.
     */
    private static int[] TITLE_RES_IDS = {
            R.string.app_name,
    };

    private TextView[] mTabTextViews = new TextView[TITLE_RES_IDS.length];

    /**
     * Time of the last back press that showed the exit toast; 0 until then, so the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    private PermissionUtils mPermissionUtils;

    /**
     * Chosen by Utils.isOnlineEdition() in onCreate; it selects the tab, the first page's fragment
     * and whether the analytics, billing and service startup run.
     */
    private boolean mHasOnlineFunction = true;

    private ViewGroup mRootView;

    private WelcomeView mWelcomeView;

    /**
     * Set only by lazyInitMainThread after behavior logging is configured; onPause logs the
     * visible time only when it is true.
     */
    private boolean mIsBehaviorEnabled = false;
    // onResume的时间戳
    private long mStartTime = 0;

    /**
     * Message that dismisses the welcome view; message 1 on the same handler runs the update
     * check.
     */
    private static final int WELCOME_MSG = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogEx.d("MainActivity onCreate");
        super.onCreate(savedInstanceState);
        ActivityManager.addActivity(this);

        // With no window background, only the inflated layout paints the screen.
        this.getWindow().setBackgroundDrawable(null);

        SysUIUtils.setFullScreen(this);

        // Makes sure the shared wrapper has the application context before the later calls read
        // its context, channel and device info.
        if(WrapperImpl.getInstance().getContext() == null){
            WrapperImpl.getInstance().init(getApplication());
        }

        // 绑定killservice
        Intent killIntent = new Intent(this, KillNotificationsService.class);
        // The connection callback puts the kill service into the started state as well, so it
        // keeps running after onDestroy unbinds it.
        bindService(killIntent, mConnection, Context.BIND_AUTO_CREATE);

        // The root is kept in a field so loadAdView can add the welcome view on top of it and the
        // handler can remove it later.
        mRootView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.ts_activity_main, null, false);
        this.setContentView(mRootView);

        SysUIUtils.setDefault(this);
        SysUIUtils.setSBPadding(this, this.findViewById(R.id.viewFitTop));
        SysUIUtils.setNBVisibility(this, false, false);

        ImageView personalIcon = findViewById(R.id.personal);
        personalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        ImageView searchButton = findViewById(R.id.search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // INVISIBLE hides the search button but keeps its space in the layout.
        if (WrapperImpl.getInstance().isDingkai() || AdsManager.mWallpaperAppFlag) {
            searchButton.setVisibility(View.INVISIBLE);
        }

        mHasOnlineFunction = Utils.isOnlineEdition();

        String[] permissions = new String[]{
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };

        // Every path below reaches checkPermissions, directly or through the dialog's agree
        // button; init runs only when this listener reports the permissions as OK.
        mPermissionUtils = new PermissionUtils(this, permissions, new PermissionUtils.OnRequestListener() {
            @Override
            public void permissionOK() {

                init();
            }

        });

        // The policy dialog appears only when both flags are set; otherwise the permission check
        // starts at once.
        if(Utils.isShowPermissionDialog() && AdsManager.mShowPolicyFlag) {
            PermissionHintDialog permissionHint = new PermissionHintDialog(this, new PermissionCallback(){
                @Override
                public void agreeAction() {
                    // 首次启动，告知用户隐私政策。
                    if (ActionBarUtil.PromptFirst) {
                        SharedPreferences sharedPre = SharedPreferencesCenter.getInstance().getSharedPreferences();
                        sharedPre.edit().putBoolean("prompt",  true).commit();
                    }
                    mPermissionUtils.checkPermissions();
                }

                @Override
                public void disagreeAction() {
                    SharedPreferences sharedPre = SharedPreferencesCenter.getInstance().getSharedPreferences();
                    sharedPre.edit().putBoolean("prompt",  false).commit();
                    // Declining ends the whole process right after the choice is saved, so no
                    // other screen of the app stays open.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            permissionHint.show();
        }else {
            mPermissionUtils.checkPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Start of the visible period; onPause logs its length.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Event code 19 with the elapsed milliseconds as text, e.g. resumed at 5000 and paused at
        // 8000 logs "3000".
        if (mIsBehaviorEnabled) {
            BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(19, System.currentTimeMillis() - mStartTime + ""));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
        // The billing connection is bound only in lazyInitAsync on the online edition, so it may
        // not be registered here; unbindService throws in that case, and the catch keeps onDestroy
        // going.
        try{
            unbindService(InAppBillingManager.getInstance().mServiceConn);
        }catch(Exception e){

        }
        // 关闭KillService
        try{
            unbindService(mConnection);
        }catch(Exception e){

        }

        UpdateCenter.getInstance().unregisterDownloadApkReceiver(this);
        // Pending welcome-dismiss, update-check and service-restart messages would otherwise run
        // against a destroyed activity.
        this.mUIHandler.removeMessages(WELCOME_MSG);
        // Message 1 is the delayed update check and message 0 the ten-minute service restart.
        this.mUIHandler.removeMessages(1);
        this.mHandler.removeMessages(0);
        System.gc();
    }

    private void init() {
        // Adds the current language to the shared request parameters when they exist, so later
        // requests carry it.
        if (HttpManager.getInstance().mAjaxParams != null) {
            HttpManager.getInstance().mAjaxParams.put("language", WrapperImpl.getInstance().getLanguage());
        }

        // Hides the starview element once the permissions are in place.
        this.findViewById(R.id.starview).setVisibility(View.GONE);

        this.loadAdView();
        
        // 将界面、SDK初始化过程延后执行。
        new Thread("lazyInit") {
            // The worker thread only posts to the main handler; the 200 ms delay lets the welcome
            // view show before the heavier setup starts.
            public void run() {
                mUIHandler.postDelayed(new Runnable() {
                    public void run() {
                        // initUI must run before the lazy steps; lazyInitAsync sets mIsInited, so
                        // lazyInitMainThread has to run first or it would skip its work.
                        initUI();
                        lazyInitMainThread();

                        // 异步创建一个线程，用于lazyInitAsync
                        HandlerThread ht = new HandlerThread("lazyInitAsync");
                        ht.start();

                        // The handler runs on the new thread's looper, so lazyInitAsync does its
                        // binding and service starts off the main thread.
                        Handler handler = new Handler(ht.getLooper()) {
                            public void handleMessage(Message msg) {
                                lazyInitAsync();
                                super.handleMessage(msg);
                            };
                        };
                        // The message is queued before the quit call; quitSafely still delivers
                        // messages already due, so lazyInitAsync runs once before the looper
                        // stops.
                        handler.sendEmptyMessage(0);
                        // The thread ends once lazyInitAsync has run.
                        ht.quitSafely();
                    }
                }, 200);
            }
        }.start();
    }

    private void loadAdView() {
        // The listener lets the welcome view pick its own dismiss time: it drops any pending
        // dismissal and schedules one after the given delay, so only one is pending at a time.
        mWelcomeView = new WelcomeView(this, new WelcomeView.WelcomeGoneListener() {
            public void onWelcomeGoneDelayed(long delayMillis) {
                mUIHandler.removeMessages(WELCOME_MSG);
                mUIHandler.sendEmptyMessageDelayed(WELCOME_MSG, delayMillis);
            }
        });

        // The ad loads whether or not the welcome view is shown.
        mWelcomeView.loadAd();

        // When the welcome is shown it is dismissed after 4000 ms unless the listener reschedules
        // it; when it is not shown, the view is never attached and only the listener can schedule
        // a dismissal.
        if (Utils.isShowWelcome()) {
            mRootView.addView(mWelcomeView);
            mUIHandler.sendEmptyMessageDelayed(WELCOME_MSG, 1000 * 4);
        }

        SharedPreferences sp = SharedPreferencesCenter.getInstance().getSharedPreferences();
        // Resets the IsSetFont flag each time the main screen starts up.
        sp.edit().putBoolean("IsSetFont", false).commit();
    }

    private void lazyInitMainThread() {
        // Runs once per process and only on the online edition.
        if(!mIsInited){
            if(mHasOnlineFunction){
                //友盟初始化
                AnalyticsConfig.setAppkey(WrapperImpl.getInstance().getContext(),"YOUR_UMENG_APP_KEY");
                // Each tag below has the form "themestore_" followed by the channel and the
                // third-party channel.
                AnalyticsConfig.setChannel(WrapperImpl.getInstance().getChannel());
                LogEx.d("themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel());

                //行为监控初始化
                PollingManager.getInstance().setApplicationContext(WrapperImpl.getInstance().getContext());
                // Polling and behavior logging both receive the application context before any
                // event is logged.
                PollingManager.getInstance().start("themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel());
                BehaviorLogManager.getInstance().setApplicationContext(WrapperImpl.getInstance().getContext());
                // Both device info holders get the same IMEI, tag, Android version and model;
                // DeviceInfo2 also gets operator name and network type.
                DeviceInfo.setDeviceInfo(WrapperImpl.getInstance().getDeviceInfo().getIMEI(),
                        "themestore_"+WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel(), WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), WrapperImpl.getInstance().getDeviceInfo().getProductModel());
                DeviceInfo2.setDeviceInfo(WrapperImpl.getInstance().getDeviceInfo().getIMEI(),
                        "themestore_"+WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel(),
                        WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(),
                        WrapperImpl.getInstance().getDeviceInfo().getProductModel(),
                        WrapperImpl.getInstance().getDeviceInfo().getNetworkOperatorName(),
                        WrapperImpl.getInstance().getDeviceInfo().getNetworkType());
                // Event code 0 with an empty payload, followed by a full device info record.
                BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(0, ""));
                BehaviorLogManager.getInstance().deviceInfo2Behavior(new DeviceInfo2(
                        WrapperImpl.getInstance().getDeviceInfo().getIMEI(),
                        "themestore_"+WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel(),
                        WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(),
                        WrapperImpl.getInstance().getDeviceInfo().getProductModel(),
                        WrapperImpl.getInstance().getDeviceInfo().getNetworkOperatorName(),
                        WrapperImpl.getInstance().getDeviceInfo().getNetworkType()
                ));

                // Logs the SHA-1 of the app signature as event code 26.
                Signature.SignatureInfo sigInfo =  Signature.getSignatureInfo(this);
                LogEx.d(sigInfo.SHA1);
                BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(26, sigInfo.SHA1));
                // From here on onPause logs the visible time of this instance.
                mIsBehaviorEnabled = true;
                // Event code 5 is logged only when the welcome view is shown.
                if (Utils.isShowWelcome()) {
                    BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(5,""));
                }
                // 广告请求
                AdsManager.getInstance().loadMultiAds();
            }
        }
    }

    private void lazyInitAsync(){
        if(!mIsInited){
            if(mHasOnlineFunction){

                //inapp billing初始化
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                // Setting the package limits the binding to the one app that provides this billing
                // action.
                serviceIntent.setPackage("com.android.vending");
                // The connection belongs to InAppBillingManager; onDestroy unbinds the same
                // object.
                bindService(serviceIntent, InAppBillingManager.getInstance().mServiceConn, Context.BIND_AUTO_CREATE);

                // Loads notification data when the online edition starts up.
                BusinessManager.getInstance().loadNotification();
                
                // 使下载数据库中的残留工作重新初始化
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to the main looper with a 1000 ms delay instead of running on
                        // this background thread.
                        DownloadManager.getInstance().mDownloadDBProvider.initJobs();
                    }
                }, 1000);

                //后台主服务初始化
                sendBroadcast(new Intent(this,ReceiverCenter.class));
                // Sends a broadcast to ReceiverCenter, then starts MainService.
                Intent service = new Intent(this, MainService.class);
                startService(service);

                try{
                    Intent intent = new Intent();
                    // The service is named by class string and started; if the start throws, the
                    // catch skips scheduling the ten-minute repeat.
                    intent.setClassName(getPackageName(), "com.main.svr.MService");
                    startService(intent);
                    // Schedules mHandler message 0 after 600000 ms (1000 × 60 × 10); that handler
                    // repeats the start and reschedules itself.
                    mHandler.sendEmptyMessageDelayed(0, 1000*60*10);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            // Set on both editions, so an offline edition also skips these steps in later
            // instances.
            mIsInited = true;
        }

    }

    // 关闭欢迎页并控制进行自动更新
    private Handler mUIHandler = new Handler(Looper.getMainLooper()){
        // Runs on the main looper because it changes views and system UI.
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
               case WELCOME_MSG:

                    // Hides the view before removing it from the root.
                    mWelcomeView.setVisibility(View.GONE);
                    mRootView.removeView(mWelcomeView);
                    // The update check runs 1000 ms after the welcome is gone, as message 1.
                    mUIHandler.sendEmptyMessageDelayed(1, 1000);
                    // Leaves full screen and shows the navigation bar in the given mode once the
                    // welcome view is gone.
                    SysUIUtils.cancelFullScreen(MainActivity.this);

                    SysUIUtils.setNBVisibility(MainActivity.this, true, false);
                    SysUIUtils.setNBMode(MainActivity.this, true);
                    // The navigation bar colour depends on the wrapper variant: one for isIVVI,
                    // one for isAlphaGoUni, and a default for the rest.
                    if (WrapperImpl.getInstance().isIVVI()) {
                        SysUIUtils.setNBBackgroundColor(MainActivity.this, Color.parseColor("#fff7f7f7"));
                    } else if (WrapperImpl.getInstance().isAlphaGoUni()) {
                        SysUIUtils.setNBBackgroundColor(MainActivity.this, Color.parseColor("#ff000000"));
                    } else {
                        SysUIUtils.setNBBackgroundColor(MainActivity.this, Color.parseColor("#fff0f0f0"));
                    }
                    break;
                case 1:

                    // isAlphaGoUni variants never check for updates here.
                    if(!WrapperImpl.getInstance().isAlphaGoUni()) {
                        UpdateCenter.getInstance().checkUpdate(mCheckVersionCallback);
                    }

                    break;
            }

            super.handleMessage(msg);
        }
    };

    // 每十分钟启动一次后台service
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Each message starts the service again and queues the next one 600000 ms later, so it
        // repeats until onDestroy removes message 0.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                Intent intent = new Intent();
                intent.setClassName(getPackageName(), "com.main.svr.MService");
                startService(intent);
                mHandler.sendEmptyMessageDelayed(0, 1000 * 60 * 10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The callback is kept in a field so the update check always reports back to this activity.
     */
    private UpdateCenter.UpdateCallback mCheckVersionCallback = new UpdateCenter.UpdateCallback(){
        @Override
        public void onSuccess(AppInfo info){
            // The download receiver is registered before the download starts; onDestroy
            // unregisters it.
            UpdateCenter.getInstance().registerDownloadApkReceiver(MainActivity.this);
            UpdateCenter.getInstance().downloadUpdateApk(info);
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg){
        }
    };

    private void initUI() {
        // On the wallpaper variant, the online tab shows the app name instead of its layout text.
        if (AdsManager.mWallpaperAppFlag) {
            TextView onlineText = findViewById(R.id.ts_main_tab_online);
            onlineText.setText(Utils.getAppName(MainActivity.this));
        }

        // Exactly one tab survives: the local tab on the offline edition, the online tab
        // otherwise; the other is hidden and its title replaces TITLE_RES_IDS.
        if(!mHasOnlineFunction){
            TITLE_RES_IDS = new int[]{
                    R.string.title_local,
            };
            TextView onlineText = findViewById(R.id.ts_main_tab_online);
            onlineText.setVisibility(View.GONE);
        } else {
            TITLE_RES_IDS = new int[]{
                    R.string.app_name,
            };
            TextView localText = findViewById(R.id.ts_main_tab_local);
            localText.setVisibility(View.GONE);
        }

        // The adapter is created after TITLE_RES_IDS is set, so getCount sees the new array.
        mViewPager = findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);

        initTabViews();

        // Dynamic shortcuts need API 25 (N_MR1); older devices get none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

            Intent intent_theme = new Intent(this, ThemeActivity.class);
            intent_theme.setAction(Intent.ACTION_VIEW);
            intent_theme.putExtra("islocal",true);
            ShortcutInfo shortcut_theme = new ShortcutInfo.Builder(this, "local_theme")
                    .setShortLabel(getString(R.string.title_local_theme))
                    .setLongLabel(getString(R.string.title_local_theme))
                    .setIcon(Icon.createWithResource(this, R.drawable.ts_shortcut_local_theme))
                    .setIntent(intent_theme)
                    .build();

            Intent intent_wallpaper = new Intent(this, WallpaperActivity.class);
            intent_wallpaper.setAction(Intent.ACTION_VIEW);
            intent_wallpaper.putExtra("islocal",true);
            ShortcutInfo shortcut_wallpaper = new ShortcutInfo.Builder(this, "local_wallpaper")
                    .setShortLabel(getString(R.string.title_local_wallpaper))
                    .setLongLabel(getString(R.string.title_local_wallpaper))
                    .setIcon(Icon.createWithResource(this, R.drawable.ts_shortcut_local_wallpaper))
                    .setIntent(intent_wallpaper)
                    .build();

            // setDynamicShortcuts replaces the whole set, so repeated startups leave just these
            // two shortcuts.
            shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut_wallpaper, shortcut_theme));
        }
        
        // isAlphaGoE variants open the login screen on top of this one right after the UI is
        // built.
        if (WrapperImpl.getInstance().isAlphaGoE()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Fills slot 0 with the same tab that initUI left visible, so clicks and page changes
     * highlight the correct view.
     */
    private void initTabViews() {
        if(!mHasOnlineFunction){
            mTabTextViews[0] = findViewById(R.id.ts_main_tab_local);
            mTabTextViews[0].setOnClickListener(mOnClickListener);
        } else {
            mTabTextViews[0] = findViewById(R.id.ts_main_tab_online);
            mTabTextViews[0].setOnClickListener(mOnClickListener);
        }

        // Tells the pager that its page count and titles may have changed.
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Supplies one fragment per TITLE_RES_IDS entry; with its single entry only position 0 is ever
     * requested.
     */
    private class PagerAdapter extends FragmentPagerAdapter{
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;

            // Position 0 is LocalFragment on the offline edition; otherwise OnlineFragment2 on the
            // wallpaper variant and OnlineFragment on the rest.
            switch (position) {
                case 0:
                    if(!mHasOnlineFunction){
                        f = LocalFragment.getInstance();
                    } else {
                        if (!AdsManager.mWallpaperAppFlag) {
                        f = OnlineFragment.getInstance();
                        } else {
                            f = OnlineFragment2.getInstance();
                        }
                    }
                    break;

                // No other position has a page, so it returns null.
                default:
                    f = null;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return TITLE_RES_IDS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLE_RES_IDS[position]);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The clicked view's index in mTabTextViews is the page number; a view not in the
            // array gives -1, which highlights no tab and leaves the pager where it is.
            int position = Arrays.asList(mTabTextViews).indexOf(view);
            setTabSelector(position);
        }
    };

    private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        // Keeps the tab highlight in step when the user swipes to a page.
        @Override
        public void onPageSelected(int position) {
            setTabSelector(position);
            super.onPageSelected(position);
        }
    };

    /**
     * Loops over all pages: the selected tab gets the highlight colour and bold text, the rest get
     * the normal colour and regular weight.
     */
    private void setTabSelector(int position) {
        for (int pos = 0; pos < mPagerAdapter.getCount(); pos ++) {
            if (position == pos) {
                mTabTextViews[pos].setTextColor(getResources().getColor(R.color.text_main_title_high_light));
                mTabTextViews[pos].getPaint().setFakeBoldText(true);
                // Setting the current page here also fires onPageSelected, which calls back into
                // this method with the same position.
                mViewPager.setCurrentItem(pos);
            } else {
                mTabTextViews[pos].setTextColor(getResources().getColor(R.color.text_main_title));
                mTabTextViews[pos].getPaint().setFakeBoldText(false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses within 2000 ms to exit; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 shows the toast and stores 10000; a press at 11500 is 1500
            // ms later, not over 2000, so the activity finishes; a press at 12500 instead would
            // show the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.back_toast), Toast.LENGTH_SHORT)
                        .show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        // Starts the service through the instance it returns from its binder, so it is started as
        // well as bound.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            ((KillNotificationsService.KillBinder) service).service.startService(
                    new Intent(MainActivity.this, KillNotificationsService.class));
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * The permission helper handles the result first and may call permissionOK, which runs init.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        mPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Static, so other activities can show the same dialog. It asks about the permissions that
     * were not granted; the positive button opens this app's details page in system settings, and
     * either button then finishes the given activity.
     */
    public static void permissionNotGrant(final Activity activity){
        ActionBarUtil.setDeleteConfirm(activity, activity.getString(R.string.prompt), activity.getString(R.string.permission_not_grant), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed settings launch is caught, so the activity still finishes.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }catch(Exception e){}
                            activity.finish();
                        }else {
                            activity.finish();
                        }
                    }
                });
    }
}
