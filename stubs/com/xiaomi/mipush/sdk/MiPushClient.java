// Stand-in for the Xiaomi push SDK client (com.xiaomi.mipush.sdk.MiPushClient): keeps the app's push
// registration and its subscribed topics in the app's own preferences file "mipush_client", so they
// can be read back (keys app_id, app_key, reg_id, topics) and survive a restart, as the SDK's do.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
	public static final String PREFS = "mipush_client";
	public static final String KEY_APP_ID = "app_id";
	public static final String KEY_APP_KEY = "app_key";
	public static final String KEY_REG_ID = "reg_id";
	public static final String KEY_TOPICS = "topics";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Registers this app with the push service; a registration id is kept per app id. */
	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences sp = prefs(context);
		String regId = sp.getString(KEY_REG_ID, null);
		if (regId == null || !appId.equals(sp.getString(KEY_APP_ID, null))) {
			regId = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appId + "/" + UUID.randomUUID())
					.getBytes()).toString();
		}
		sp.edit().putString(KEY_APP_ID, appId).putString(KEY_APP_KEY, appKey)
				.putString(KEY_REG_ID, regId).apply();
		Logger.log(context, "registerPush app id " + appId + ", app key " + appKey + " -> reg id " + regId);
	}

	/** Subscribes to a topic; the category is not kept. */
	public static void subscribe(Context context, String topic, String category) {
		SharedPreferences sp = prefs(context);
		Set<String> topics = new HashSet<>(sp.getStringSet(KEY_TOPICS, new HashSet<String>()));
		topics.add(topic);
		sp.edit().putStringSet(KEY_TOPICS, topics).apply();
		Logger.log(context, "subscribe " + topic + ", category " + category);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		SharedPreferences sp = prefs(context);
		Set<String> topics = new HashSet<>(sp.getStringSet(KEY_TOPICS, new HashSet<String>()));
		topics.remove(topic);
		sp.edit().putStringSet(KEY_TOPICS, topics).apply();
		Logger.log(context, "unsubscribe " + topic + ", category " + category);
	}
}
