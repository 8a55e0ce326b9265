/*
 * Static facade that drives an ad engine through a single Handler, addressed by message ids.
 * create checks its input, sets a WebView data-directory suffix for non-main processes, builds the
 * MainHandler, refuses to go on outside the main process, and sends an init message whose reply
 * decides success. Factories, showJump and destroy call handleMessage directly and read any result
 * back from msg.obj. isInit reports whether create succeeded and destroy has not run since.
 */
package com.valvibex.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.main.handler.MainHandler;

import java.util.HashMap;

public class XLADSDK {
	private static final String TAG = "XLADSDK";

	// Message id
	private static final int MSG_INIT = 1001;

	private static final int MSG_DESTROY = 1002;

	private static final int MSG_SplashAdViewDexImpl = 1006;

	private static final int MSG_BannerAdViewDexImpl = 1007;

	private static final int MSG_SET_PARAMS = 1011;

	private static final int MSG_CREATE_LANDING = 1016;

	private static final int MSG_FORCE_SHOW_SKIP = 1017;

	private static Handler mHandler = null;

	/**
	 * Set only after the handler is built in the main process, before the init reply is known.
	 */
	static String sAppId = "";

	/**
	 * Calls handleMessage inline rather than queuing, so the handler can put a new Handler into
	 * msg.obj. Any other result, or an uninitialized SDK, yields null.
	 */
	private static Handler doCreateHandler(final int msgId) {
    	if(mHandler != null) {
			Message msg = Util.obtainMessage(msgId);
			mHandler.handleMessage(msg);
			if(msg.obj instanceof Handler) {
				return (Handler) msg.obj;
			}
	    }
	    return null;
	}
	
	static Handler createBanner() {
		return doCreateHandler(MSG_BannerAdViewDexImpl);
	}
	
	static Handler createSplash() {
		return doCreateHandler(MSG_SplashAdViewDexImpl);
	}
	
	static Handler createLanding() {
		return doCreateHandler(MSG_CREATE_LANDING);
	}

	public static boolean create(Context context, String appId) {
		return create(context, appId, "ADTEST");
	}

	/**
	 * SDK初始化
	 *
	 * @param context 拉起广告的上下文对象
	 * @param appId 广告id
	 * @param channel 渠道code
	 *
	 * @return true: 创建成功
	 *          false:创建失败
	 */
	public static boolean create(Context context, String appId, String channel) {
		// A null context or an empty appId or channel fails before any static state changes.
		if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(channel)) {
			Util.d(TAG, "create(), context is null");
			return false;
		}

		// Runs before the already-initialized check, so every create call applies it.
		webViewSetDataDirectorySuffix(context);

		// A repeated create returns true without sending init again, ignoring any new appId or
		// channel.
		if(mHandler != null) {
			// 已经初始化
			Util.d(TAG, "create(), had inited.");
			return true;
		}
		// doInit also assigns mHandler; it is cleared below on a process mismatch so that isInit
		// stays false.
		mHandler = doInit(context);
		String currentProcessName = getCurrentProcessName(context);
		// An empty name from getCurrentProcessName also counts as a mismatch and fails.
		if (!currentProcessName.equals(context.getPackageName())) {
			Util.e(TAG, "Must create in main");
			mHandler = null;
			return false;
		}
		if(mHandler != null) {
			sAppId = appId;
			return initAndSetParam(context, channel);
		}
		return false;
	}

	// 9.0以上不允许多进程使用同一数据目录
	private static void webViewSetDataDirectorySuffix(Context context) {
		// From API 28, processes of one app may not share a WebView data directory, so non-main
		// processes use their process name as the suffix.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = getCurrentProcessName(context);
			String packageName = context.getApplicationContext().getPackageName();
			if (!packageName.equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}
	}

	public static void destroy() {
		if(mHandler != null) {
			try {
				// Exceptions are swallowed; if handleMessage throws, mHandler stays set and isInit
				// still returns true.
				Message msg = new Message();
				msg.what = MSG_DESTROY;
				mHandler.handleMessage(msg);
				mHandler = null;
			} catch (Throwable ignore) {
			}
		}
	}

	public static void showJump() {
		if(mHandler != null) {
			try {
				Message msg = new Message();
				msg.what = MSG_FORCE_SHOW_SKIP;
				mHandler.handleMessage(msg);
			} catch (Throwable ignore) {
			}
		}
	}

	public static boolean isInit() {
		return mHandler != null;
	}

	static Handler doInit(Context context) {
		mHandler = new MainHandler();
		return mHandler;
	}

	// Call in main
	private static boolean initAndSetParam(Context context, String channel) {
		try {
			if(mHandler != null) {
				Message msg = Util.obtainMessage(MSG_INIT);
				HashMap<String, Object> param = new HashMap<>();
				param.put(Util.KEY_CONTEXT, context);
				param.put(Util.KEY_CHANNEL, channel);
				param.put(Util.KEY_UPDATE_DIR, Util.DIR_UPD);
				param.put(Util.KEY_DOWNLOAD_DIR, Util.DOWNLOAD_DIR_NAME);
				param.put(Util.KEY_TMP_DIR, Util.DIR_TMP);
				param.put(Util.KEY_DETAIL_ACTIVITY_CLS, new String[] {
					ADLandingActivityEx.class.getName(),
					ADLandingActivity.class.getName()
				});
				msg.obj = param;
				mHandler.handleMessage(msg);
				// If msg.obj is still the map, there was no Boolean reply and the result is false.
				if(msg.obj instanceof Boolean) {
					boolean called = (Boolean) msg.obj;
					if(called) {
						msg = Util.obtainMessage(MSG_SET_PARAMS);
						param = new HashMap<>();
						param.put(Util.KEY_DOWNLOAD_SERVICE_CLS, FunService.class.getName());
						msg.obj = param;
						// Only a true reply reaches here; SET_PARAMS is queued with sendMessage
						// rather than run inline.
						mHandler.sendMessage(msg);
					}
					return called;
				}
				return false;
			}
		} catch (Throwable ignore) {
		}
		return false;
	}

	/**
	 * Scans running processes for this pid and returns an empty string when it is not listed.
	 */
	private static String getCurrentProcessName(Context context) {
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				break;
			}
		}
		return processName;
	}
}
