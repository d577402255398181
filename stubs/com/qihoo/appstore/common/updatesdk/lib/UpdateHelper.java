// Stand-in for the app store's update SDK (com.qihoo.appstore.common.updatesdk.lib.UpdateHelper):
// autoUpdate checks, at most once per interval unless asked manually, whether the store offers a
// newer version of the package than the installed one. This stand-in's store has no newer release
// of any package, so the check records its time and finds no update (nothing is shown). Each call
// is printed as an "[update] ..." line.
package com.qihoo.appstore.common.updatesdk.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class UpdateHelper {
	private static final String TAG = "UpdateHelper";
	private static final String PREFS = "app_store_update";
	private static UpdateHelper instance;

	private Context context;
	private int themeColor;
	private boolean debugMode;

	public static synchronized UpdateHelper getInstance() {
		if (instance == null) {
			instance = new UpdateHelper();
		}
		return instance;
	}

	public void init(Context context, int themeColor) {
		this.context = context.getApplicationContext();
		this.themeColor = themeColor;
		System.out.println("[update] init, theme colour #" + Integer.toHexString(themeColor));
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
		System.out.println("[update] setDebugMode " + debugMode);
	}

	/** Checks for an update of packageName; skipped when the last check is younger than interval (ms) and not manual. */
	public void autoUpdate(String packageName, boolean manual, long interval) {
		if (context == null) {
			throw new IllegalStateException("UpdateHelper.init must be called first");
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long last = sp.getLong(packageName + ".last_check", 0L);
		String call = "[update] autoUpdate " + packageName + ", manual " + manual + ", interval " + interval + " ms: ";
		if (!manual && now - last < interval) {
			System.out.println(call + "skipped, last check " + (now - last) + " ms ago");
			return;
		}
		int installed;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			installed = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = -1;
		}
		// the store's latest release: none is published here, so it is the installed version
		int latest = installed;
		sp.edit().putLong(packageName + ".last_check", now).putInt(packageName + ".latest", latest).apply();
		String answer = "installed " + installed + ", store " + latest + ": no update";
		System.out.println(call + answer);
		if (debugMode) {
			Log.d(TAG, packageName + " " + answer);
		}
	}
}
