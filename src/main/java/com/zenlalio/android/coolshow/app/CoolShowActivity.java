/*
 * Runs the app's main screen: a one-page ViewPager showing either a local or an online fragment,
 * with settings and search buttons and an optional welcome overlay. onCreate inflates the layout
 * and binds the notification service, then calls init either directly or after the user accepts a
 * permission prompt. init schedules initUI and lazyInitMainThread on the main looper 200 ms later,
 * then lazyInitAsync on a short-lived background thread; the static mIsInited flag stops the
 * analytics, billing and service start-up from running again in the same process. Two main-looper
 * handlers drive timed work: one removes the welcome overlay and queues the update check, the
 * other restarts a background service every ten minutes until onDestroy clears it.
 */
package com.zenlalio.android.coolshow.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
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

import com.libzkad.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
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
import com.quadetia.themestore.utils.Utils;
import com.quadetia.themestore.view.LocalFragment;
import com.quadetia.themestore.view.LoginActivity;
import com.quadetia.themestore.view.OnlineFragment;
import com.quadetia.themestore.view.OnlineFragment2;
import com.quadetia.themestore.view.SearchActivity;
import com.quadetia.themestore.view.SettingsActivity;
import com.quadetia.themestore.view.WelcomeView;
import com.quadetia.themestore.view.theme.ThemeActivity;
import com.quadetia.themestore.view.wallpaper.WallpaperActivity;
import com.quadetia.themestore.view.widget.ActionBarUtil;

import java.util.Arrays;

public class CoolShowActivity extends FragmentActivity {
	private static final int WHAT_CHECK_APP_UPDATE = 1;
	private static final int WHAT_LOAD_UI_COMPLETE = 1001;
	/**
	 * Static, so it outlives activity recreation: once lazyInitAsync sets it, neither lazy init
	 * method does its work again in this process, while initUI still runs for each new instance.
	 */
	private static boolean mIsInited = false;
	/**
	 * Static page titles whose length is the pager's page count; initUI replaces it with a
	 * one-element array for local or online mode, matching the single slot in mTabTextViews.
	 */
	private static int[] TITLE_RES_IDS = new int[]{ R.string.app_name};
	private TextView[] mTabTextViews = new TextView[1];
	private ViewPager mViewPager = null;
	private PagerAdapter mPagerAdapter = null;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private ViewGroup mRootView;
	private WelcomeView mWelcomeView;
	private boolean mHasOnlineFunction = true;
	/**
	 * Set only by lazyInitMainThread in online mode; until then onPause logs no stay time.
	 */
	private boolean mIsBehaviorEnabled = false;
	private long mStartTime = 0;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogEx.d("MainActivity onCreate");
		super.onCreate(savedInstanceState);
		ActivityManager.addActivity(this);

		//绕过GPU过渡绘制，消除过度绘制
		getWindow().setBackgroundDrawable(null);
		// The connection's onServiceConnected also starts the service, so binding here is what
		// puts it into the started state.
		bindService(new Intent(this, KillNotificationsService.class), mConnection, Context.BIND_AUTO_CREATE);
		mRootView = (ViewGroup) getLayoutInflater().inflate(com.setup.launcher3.R.layout.ts_activity_main, null, false);
		setContentView(mRootView);
		
		ImageView personalIcon = findViewById(com.setup.launcher3.R.id.personal);
		personalIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CoolShowActivity.this, SettingsActivity.class));
			}
		});
		ImageView searchIcon = findViewById(com.setup.launcher3.R.id.search);
		searchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CoolShowActivity.this, SearchActivity.class));
			}
		});		
		// INVISIBLE rather than GONE keeps the icon's layout space, so the surrounding header does
		// not shift.
		if(WrapperImpl.getInstance().isDingkai()) {
			searchIcon.setVisibility(View.INVISIBLE);
		}

		// Read before either init path runs, because initUI, initTabViews, the pager adapter and
		// both lazy init methods branch on it.
		mHasOnlineFunction = Utils.isOnlineEdition();
		// Without the prompt init runs at once; otherwise it waits for the accept action, and
		// posting to mUIHandler makes checkPermissions run on the main thread whichever thread
		// calls the runnable.
		if(!Utils.isShowPermissionDialog()) {	
			checkPermissions();
		} else {
			ActionBarUtil.setPrompt(this, getString(com.setup.launcher3.R.string.quit),
					getString(com.setup.launcher3.R.string.accept), getString(com.setup.launcher3.R.string.prompt),
					getString(com.setup.launcher3.R.string.prompt_permission),
					getString(com.setup.launcher3.R.string.checkboxtitle), null, new Runnable() {
						public void run() {
							mUIHandler.post(new Runnable() {
								public void run() {
									checkPermissions();
								}
							});
						}
					});
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Start of the stay interval that onPause reports.
		mStartTime = System.currentTimeMillis();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Example: resumed at 5000 ms and paused at 65000 ms, the entry carries the string
		// "60000".
		if(mIsBehaviorEnabled) {
			BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(19, "" + (System.currentTimeMillis() - mStartTime)));
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.removeActivity(this);
		// unbindService throws IllegalArgumentException for a connection that is not bound, as
		// happens whenever lazyInitAsync did not bind billing (offline mode, or a later instance
		// after mIsInited was set), so the exception is swallowed.
		try {
			unbindService(InAppBillingManager.getInstance().mServiceConn);			
		} catch(Exception e) {
		}
		try {
			unbindService(mConnection);
		} catch(Exception e) {
		}		
		// Pairs with the registration done in mCheckVersionCallback.onSuccess.
		UpdateCenter.getInstance().unregisterDownloadApkReceiver(this);		
		// Drop pending messages so the handlers neither touch views nor start the service after
		// destroy.
		mUIHandler.removeMessages(WHAT_LOAD_UI_COMPLETE);
		mUIHandler.removeMessages(WHAT_CHECK_APP_UPDATE);
		mHandler.removeMessages(0);
		System.gc();
	}

	/**
	 * Only forwards to init; both the direct path and the accepted prompt go through here.
	 */
	private void checkPermissions() {
		init();
	}

	private void init() {
		// Adds the current language to the shared request parameters only when that map already
		// exists.
		if(HttpManager.getInstance().mAjaxParams != null) {
			HttpManager.getInstance().mAjaxParams.put("language", WrapperImpl.getInstance().getLanguage());
		}
	    findViewById(com.setup.launcher3.R.id.starview).setVisibility(View.GONE);
		// The listener replaces any pending overlay-removal message with one after the given
		// delay, so the welcome view can shorten or extend the default 3000 ms; a call with 500
		// removes the overlay 500 ms after the call.
		mWelcomeView = new WelcomeView(this, new WelcomeView.WelcomeGoneListener() {
			public void onWelcomeGoneDelayed(long delayMillis) {
				mUIHandler.removeMessages(WHAT_LOAD_UI_COMPLETE);
				mUIHandler.sendEmptyMessageDelayed(WHAT_LOAD_UI_COMPLETE, delayMillis);
			}	
		});
		// When no welcome is shown, nothing in this method queues WHAT_LOAD_UI_COMPLETE, and the
		// update check is queued only from that message.
		if(Utils.isShowWelcome()) {
			mRootView.addView(mWelcomeView);	
			mUIHandler.sendEmptyMessageDelayed(WHAT_LOAD_UI_COMPLETE, 3000);
		}
		SharedPreferences sp = SharedPreferencesCenter.getInstance().getSharedPreferences();
		// commit writes synchronously, so the flag is reset to false on each init before the lazy
		// work starts.
		sp.edit().putBoolean("IsSetFont", false).commit();
			// The thread only schedules work back onto the main looper after 200 ms. initUI and
			// lazyInitMainThread run on the UI thread, and lazyInitAsync runs on its own
			// HandlerThread, which quits once that message is handled.
			new Thread("lazyInit") {
				public void run() {
					mUIHandler.postDelayed(new Runnable() {
						public void run() {
							initUI();
							lazyInitMainThread();
							HandlerThread ht = new HandlerThread("lazyInitAsync");
							ht.start();
							new Handler(ht.getLooper()) {
								public void handleMessage(Message msg) {
									lazyInitAsync();
									super.handleMessage(msg);
								}
							}.sendEmptyMessage(0);
							ht.quitSafely();
						}
					}, 200);
				}
			}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example: with exitTime 0, a press at 10000 ms shows the toast and stores 10000; a press
		// at 11500 ms is 1500 ms later, not over 2000, so the activity finishes. A gap of exactly
		// 2000 ms also finishes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (System.currentTimeMillis() - exitTime > 2000) {

				Toast.makeText(getApplicationContext(),
					getString(com.setup.launcher3.R.string.back_toast),
					Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}

			return true;
		}


		// Every other key, and the back key's ACTION_UP, keeps the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private void lazyInitMainThread() {
		if (!mIsInited) {
			if(mHasOnlineFunction) {				
				// Analytics is configured before the polling and behavior managers start, all
				// tagged with the same channel string.
				AnalyticsConfig.setAppkey(WrapperImpl.getInstance().getContext(), "YOUR_UMENG_APPKEY");
				AnalyticsConfig.setChannel(WrapperImpl.getInstance().getChannel());
				LogEx.d("themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel());				
				//初始化用户活跃统计功能
				PollingManager.getInstance().setApplicationContext(WrapperImpl.getInstance().getContext());
				// The tag is "themestore_" plus the channel and third channel, e.g. channel "a"
				// and third channel "b" give "themestore_ab"; each device info call below rebuilds
				// the same string.
				PollingManager.getInstance().start("themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel());
				
				BehaviorLogManager.getInstance().setApplicationContext(WrapperImpl.getInstance().getContext());
				DeviceInfo.setDeviceInfo(WrapperImpl.getInstance().getDeviceInfo().getIMEI(), "themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel(), 
						WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), WrapperImpl.getInstance().getDeviceInfo().getProductModel());
				DeviceInfo2.setDeviceInfo(WrapperImpl.getInstance().getDeviceInfo().getIMEI(), "themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel(),
						WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), WrapperImpl.getInstance().getDeviceInfo().getProductModel(),
						WrapperImpl.getInstance().getDeviceInfo().getNetworkOperatorName(), WrapperImpl.getInstance().getDeviceInfo().getNetworkType());

				// Both device info holders are filled before these entries are logged.
				BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(0, ""));
				BehaviorLogManager.getInstance().deviceInfo2Behavior(new DeviceInfo2(WrapperImpl.getInstance().getDeviceInfo().getIMEI(), "themestore_" + WrapperImpl.getInstance().getChannel() + WrapperImpl.getInstance().get3rdChannel(),
						WrapperImpl.getInstance().getDeviceInfo().getAndroidVersion(), WrapperImpl.getInstance().getDeviceInfo().getProductModel(),
						WrapperImpl.getInstance().getDeviceInfo().getNetworkOperatorName(), WrapperImpl.getInstance().getDeviceInfo().getNetworkType()));				
				
				// From here onPause logs stay time; a later activity instance skips this block
				// once mIsInited is set, so its flag stays false.
				mIsBehaviorEnabled = true;				
				// The extra entry is logged only when the welcome overlay is in use.
				if(Utils.isShowWelcome()) {
					BehaviorLogManager.getInstance().addBehaviorEx(new BehaviorEx(5, ""));
				}
				AdsManager.getInstance().loadMultiAds();
			}			
		}
	}

	private void lazyInitAsync() {
		// Setting the flag at the end, even in offline mode, stops both lazy init methods from
		// doing their work again.
		if (!mIsInited) {
			if(mHasOnlineFunction) {				
				// Setting the package makes the intent explicit, which bindService requires on
				// current Android versions.
				Intent serviceIntent =new Intent("com.android.vending.billing.InAppBillingService.BIND");  
				serviceIntent.setPackage("com.android.vending");
				bindService(serviceIntent, InAppBillingManager.getInstance().mServiceConn, Context.BIND_AUTO_CREATE);
				BusinessManager.getInstance().loadNotification();	
				
				// Runs on the main looper 1000 ms later, not on the background thread that called
				// this method.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					public void run() {
						DownloadManager.getInstance().mDownloadDBProvider.initJobs();
					}
				}, 1000);

				sendBroadcast(new Intent(this, ReceiverCenter.class));
				startService(new Intent(this, MainService.class));

				try {
					Intent intent = new Intent();
					// The service is started by class name; the 600000 ms message begins the
					// ten-minute chain handled by mHandler.
					intent.setClassName(getPackageName(), "com.main.svr.MService");
					startService(intent);
					mHandler.sendEmptyMessageDelayed(0, 10 * 60 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mIsInited = true;
		}
	}
	
	/**
	 * WHAT_LOAD_UI_COMPLETE removes the overlay and queues WHAT_CHECK_APP_UPDATE 1000 ms later;
	 * onDestroy removes both kinds of message.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case WHAT_LOAD_UI_COMPLETE:
				mWelcomeView.setVisibility(View.GONE);
				mRootView.removeView(mWelcomeView);
				mUIHandler.sendEmptyMessageDelayed(WHAT_CHECK_APP_UPDATE, 1000);
				break;
			case WHAT_CHECK_APP_UPDATE:
				// The update check is skipped entirely for that build, so no download receiver is
				// ever registered there.
				if(!WrapperImpl.getInstance().isAlphaGoUni()) {
					UpdateCenter.getInstance().checkUpdate(mCheckVersionCallback);	
				}		
			}
			super.handleMessage(msg);
		}
	};

	// Periodically restarts the service every 10 minutes
	private Handler mHandler = new Handler(Looper.getMainLooper()){  
        // Each handled message queues the next one 600000 ms later, so the chain runs from
        // lazyInitAsync until onDestroy removes what 0; if startService throws, the re-queue is
        // skipped and the chain stops.
        public void handleMessage(android.os.Message msg) {  
            super.handleMessage(msg);  
            try {
				Intent intent = new Intent();
				intent.setClassName(getPackageName(), "com.main.svr.MService");
				CoolShowActivity.this.startService(intent);
				mHandler.sendEmptyMessageDelayed(0, 10*60*1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
         };  
    };	
    
	/**
	 * The download receiver is registered before the download starts and unregistered in
	 * onDestroy; a failed check does nothing and is not retried.
	 */
	private UpdateCenter.UpdateCallback mCheckVersionCallback = new UpdateCenter.UpdateCallback() {
		
		@Override
		public void onSuccess(AppInfo appInfo) {
			UpdateCenter.getInstance().registerDownloadApkReceiver(CoolShowActivity.this);
			UpdateCenter.getInstance().downloadUpdateApk(appInfo);
		}
		
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The index of the tapped view among the tabs.
			int index = Arrays.asList(mTabTextViews).indexOf(v);
			// indexOf returns -1 for a view not in the array; setTabSelector then matches no index
			// and resets every tab to the normal style.
			setTabSelector(index);
		}
	};

	private ViewPager.SimpleOnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step with swipes as well as taps.
			setTabSelector(position);
			super.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			super.onPageScrollStateChanged(state);
		}
	};


	private void initUI() {
		// With the flag set the online tab shows the app name instead of its layout text.
		if(AdsManager.mWallpaperAppFlag) {
			TextView onlineText = findViewById(com.setup.launcher3.R.id.ts_main_tab_online);
			onlineText.setText(Utils.getAppName(this));
		}
		
		if(!mHasOnlineFunction) {
			// The static array is replaced before the adapter is created, so getCount reads the
			// new length.
			TITLE_RES_IDS = new int[]{com.setup.launcher3.R.string.title_local};
			TextView onlineText = findViewById(com.setup.launcher3.R.id.ts_main_tab_online);
			onlineText.setVisibility(View.GONE);
		} else {
			TITLE_RES_IDS = new int[]{ R.string.app_name};
			TextView localText = findViewById(com.setup.launcher3.R.id.ts_main_tab_local);
			localText.setVisibility(View.GONE);
		}
		Utils.setStatusBarStyle(this);
		mViewPager = findViewById(com.setup.launcher3.R.id.pager);
		mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		initTabViews();
// Dynamic shortcuts exist only from API level 25 (N_MR1), hence the guard.
if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
final ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent intent_theme = new Intent(this, ThemeActivity.class);
            intent_theme.setAction(Intent.ACTION_VIEW);
            intent_theme.putExtra("islocal", true);
			ShortcutInfo shortcut_theme = new ShortcutInfo.Builder(this, "local_theme")
				.setShortLabel(getString(com.setup.launcher3.R.string.title_local_theme))
				.setLongLabel(getString(com.setup.launcher3.R.string.title_local_theme))
				.setIcon(Icon.createWithResource(this, com.setup.launcher3.R.drawable.ts_shortcut_local_theme))
				.setIntent(intent_theme)
				.build();

            Intent intent_wallpaper = new Intent(this, WallpaperActivity.class);
            intent_wallpaper.setAction(Intent.ACTION_VIEW);
            intent_wallpaper.putExtra("islocal", true);
			ShortcutInfo shortcut_wallpaper = new ShortcutInfo.Builder(this, "local_wallpaper")
				.setShortLabel(getString(com.setup.launcher3.R.string.title_local_wallpaper))
				.setLongLabel(getString(com.setup.launcher3.R.string.title_local_wallpaper))
				.setIcon(Icon.createWithResource(this, com.setup.launcher3.R.drawable.ts_shortcut_local_wallpaper))
				.setIntent(intent_wallpaper)
				.build();			
			// setDynamicShortcuts replaces all dynamic shortcuts, so rerunning initUI keeps the
			// same two ids rather than adding more.
			shortcutManager.setDynamicShortcuts(Arrays.asList(shortcut_wallpaper, shortcut_theme));
}
		// The login screen opens on top after the main UI is built.
		if(WrapperImpl.getInstance().isAlphaGoE()) {			
			startActivity(new Intent(this, LoginActivity.class));
		}		
	}

	private void initTabViews() {
		if(!mHasOnlineFunction) {
			mTabTextViews[0] = findViewById(com.setup.launcher3.R.id.ts_main_tab_local);
			mTabTextViews[0].setOnClickListener(mOnClickListener);
		} else {
			mTabTextViews[0] = findViewById(com.setup.launcher3.R.id.ts_main_tab_online);
			mTabTextViews[0].setOnClickListener(mOnClickListener);
		}
		// Makes the pager re-read getCount after TITLE_RES_IDS was replaced.
		mPagerAdapter.notifyDataSetChanged();	

	}

	private void setTabSelector(int nTabIndex) {
		// The bound is the page count, 1 here, matching the length of mTabTextViews; any larger
		// index matches nothing.
		for (int i = 0; i < mPagerAdapter.getCount(); i++) {
			if (nTabIndex == i) {
				mTabTextViews[i].setTextColor(getResources().getColor(com.setup.launcher3.R.color.text_main_title_high_light));	
				mTabTextViews[i].getPaint().setFakeBoldText(true);
				mViewPager.setCurrentItem(i);
			} else {
				mTabTextViews[i].setTextColor(getResources().getColor(com.setup.launcher3.R.color.text_main_title));
				mTabTextViews[i].getPaint().setFakeBoldText(false);
			}
		}
	}

	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Return the Fragment associated with a specified position.
		 *
		 */
		public Fragment getItem(int position) {
			// Only position 0 yields a fragment; other positions return null, and getCount of 1
			// keeps requests at 0.
			Fragment fragment = null;
			switch (position) {
			case 0:
				{
					if(!mHasOnlineFunction) {
						fragment = LocalFragment.getInstance();
					} else {
						if(!AdsManager.mWallpaperAppFlag) {
							fragment = OnlineFragment.getInstance();
						}else{
							fragment = OnlineFragment2.getInstance();
						}
					}
					break;
				}
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// Reads the static array on each call, so it reflects the last initUI.
			return TITLE_RES_IDS.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Resolves the title resource at the given position; positions beyond the array throw.
			return getString(TITLE_RES_IDS[position]);
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {  
        public void onServiceConnected(ComponentName className, IBinder service) { 
            // The cast holds only for the in-process KillBinder returned by
            // KillNotificationsService. Also starting the service keeps it running after onDestroy
            // unbinds this connection.
            ((KillNotificationsService.KillBinder) service).service.startService(
                    new Intent(CoolShowActivity.this, KillNotificationsService.class));
        }
        // Nothing is done on disconnect; onDestroy still unbinds the connection.
        public void onServiceDisconnected(ComponentName className) { 
        }
    };	
}
