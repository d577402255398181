/*
 * Application start-up: stores the first instance's context and its Resources in static fields,
 * initialises xUtils with debug logging off, registers ToastUtil, creates the AppAction returned
 * by getAppAction and then registers for push. The context, resources and AppAction are what other
 * code reaches through the application instance.
 */
package com.norvira.magparents.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.norvira.magparents.http.Action.impl.AppActionImpl;
import com.norvira.magparents.http.Action.interf.AppAction;
import com.norvira.magparents.utils.ToastUtil;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {
	private static Context context;
	private static Resources resource;
	private AppAction appAction;

	@Override
	public void onCreate() {
		super.onCreate();
		// The field is static, so only the first onCreate in a process sets it.
		if (context == null) {
			context = this;
		}

		initApp();
		miPush();
	}

	private void initApp() {
		resource = getResources();
		x.Ext.init(this);
		x.Ext.setDebug(false); // 不输出debug日志
		ToastUtil.register(this);

		appAction = new AppActionImpl(this);
	}

	private void miPush() {
		if (shouldInit()) {
			MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
		}

		Logger.disablePushFileLog(this);
	}

	/**
	 * Keeps push registration to the main process: it returns true only when a running-process
	 * entry has this pid and the package name as its process name, so processes with other names
	 * skip it.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public Context context() {
		return context;
	}

	public Resources resources() {
		return resource;
	}

	public AppAction getAppAction() {
		return appAction;
	}
}
