/*
 * Sets up the app-wide singleton and the RongIM chat SDK, then connects to IM with the id and
 * token saved in preferences. connectRongIM is public and does nothing until both values are
 * saved.
 */
package com.norvira.magparents;

import android.text.TextUtils;

import com.norvira.magparents.base.BaseApplication;
import com.norvira.magparents.receiver.rongIM.RongIMListener;
import com.norvira.magparents.utils.SPUtils;

import io.rong.imkit.RongIM;

public class NeoApplication extends BaseApplication {
	private static NeoApplication instance;

	public static NeoApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so any code that runs there and calls getInstance already gets
		// this object.
		instance = this;
		super.onCreate();
		RongIM.init(this);
		RongIMListener.init(this);
		connectRongIM();
	}

	/**
	 * Connects the IM with the account saved under "run_id" and "ryun_token"; nothing without one.
	 */
	public void connectRongIM() {
		String ryunId = (String) SPUtils.getParam(this, SPUtils.RYUN_ID, "");
		String ryunToken = (String) SPUtils.getParam(this, SPUtils.RYUN_TOKEN, "");
		if (TextUtils.isEmpty(ryunId) || TextUtils.isEmpty(ryunToken)) {
			return;
		}
		RongIM.connect(ryunToken, RongIMListener.getInstance());
	}
}
