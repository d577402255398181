/*
 * Base screen that fills shared fields, binds views with xUtils, and registers itself with
 * AppManager and a connectivity receiver in onCreate. It calls initView then initData from
 * onPostCreate, and undoes both registrations in onDestroy.
 */
package com.norvira.magparents.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.http.Action.interf.AppAction;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.NetworkUtils;

import org.xutils.x;

/**
 * Injects the screen with xUtils, sets the shared fields and runs initView/initData once the
 * subclass's onCreate is done, before onResume.
 */
public abstract class NeoBaseActivity extends FragmentActivity {
	protected Context context;
	protected Resources resources;
	protected AppAction appAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		resources = getResources();
		appAction = NeoApplication.getInstance().getAppAction();
		// xUtils processes the subclass's view annotations here, so injected views exist by the
		// time initView runs.
		x.view().inject(this);
		// Registration lets AppManager close this screen along with the others it tracks.
		AppManager.getInstance().addActivity(this);
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected void netIsAvailable() {
	}

	protected void netIsNotAvailable() {
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (NetworkUtils.checkingNetStatus(context)) {
				netIsAvailable();
			} else {
				netIsNotAvailable();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; leaving the receiver registered would leak this
		// activity.
		unregisterReceiver(networkReceiver);
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
