/*
 * Static helpers that ask ConnectivityManager and TelephonyManager about the device's connection.
 * They answer whether any network is usable, whether the active link is wifi or a non-roaming UMTS
 * mobile link, a 0/1/2 network code and roaming, and they return the telephony device id;
 * openNetSet opens the system settings screen. Each method looks up its system services again on
 * every call, so no state is kept between calls.
 */
package com.norvira.magparents.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvira.magparents.NeoApplication;

/**
 * 
 * This class contains helpers for the phone's network state: mobile, wifi,
 * roaming and so on.
 */
public class NetworkUtils {

	/**
	 * Check if there is any connectivity
	 * 
	 * @param context
	 * @return
	 */

	public static boolean checkingNetStatus(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network, as when nothing is connected, gives false before isAvailable
		// is checked.
		return info != null && info.isAvailable();

	}

	/**
	 * 打开网络设置界面
	 */

	public static void openNetSet() {

		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		// NEW_TASK is required because the activity is started from the application context rather
		// than from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NeoApplication.getInstance().context().startActivity(intent);

	}

	/**
	 * Returns true only when the active network is mobile with subtype UMTS, the phone is not
	 * roaming, and the link is connected; an active wifi or LTE link returns false.
	 */
	public static boolean checkGprsNetwork(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		boolean bNetwork = false;
		NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
		if (networkinfo == null)
			return false;
		int networkType = networkinfo.getType();
		int nSubType = networkinfo.getSubtype();
		if (ConnectivityManager.TYPE_MOBILE == networkType) {
			// Only the UMTS subtype sets the flag; every other subtype leaves it false.
			switch (nSubType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
				bNetwork = true;
				break;
			}
		}

		if (bNetwork && !telephonyManager.isNetworkRoaming()) {
			return networkinfo.isConnected();
		} else {
			return false;
		}

	}

	/**
	 * 检测网络状态
	 * 
	 * @param context
	 * @return 0 没有网络 1 WIFI 2 移动网络
	 */
	public static int checkNetType(Context context) {
		int nNetType = 0;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A wifi-only device has no mobile network info.
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// UNKNOWN matches neither mobile test below, so a wifi-only device falls through to the
		// wifi check.
		State mobile = mobileInfo == null ? State.UNKNOWN : mobileInfo.getState();
		State wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.getState();
		// Mobile is tested first, so a device with both mobile and wifi connected or connecting
		// reports 2, not 1.
		if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			// mobile
			nNetType = 2;
		} else if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			// wifi
			nNetType = 1;
		} else {
			// no network
			nNetType = 0;
		}

		return nNetType;
	}

	/**
	 * True only when the active network is wifi and connected; no active network or another type
	 * gives false.
	 */
	public static boolean checkWifiNetwork(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
		if (networkinfo == null)
			return false;
		int networkType = networkinfo.getType();
		if (networkType == ConnectivityManager.TYPE_WIFI)
			return networkinfo.isConnected();
		else
			return false;

	}

	/**
	 * Check if there is any connectivity
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// Scans every network, not only the active one, and returns on the first CONNECTED
			// entry; a null service or array gives false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String getImeiId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * Check if the active mobile network is roaming
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkRoaming(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return false;
		} else {
			// Roaming counts only while the active network is mobile, so a roaming phone currently
			// on wifi returns false.
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null) {
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					boolean isRoaming = tm.isNetworkRoaming();
					if (isRoaming) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
