/*
 * Handles two broadcast actions, one of them the action RongIMListener sends for each received
 * message, by reading the "targetId" extra and looking it up in the recent-contacts list kept as
 * JSON in shared preferences. Only when the id is absent from that list is an EventBus event of
 * type 7121419 posted with the id in its bundle. The list is parsed again from preferences on
 * every broadcast, so it always reflects the latest stored value.
 */
package com.norvira.magparents.receiver.rongIM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.bean.result.ChatConversationBean;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RongIMMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String targetId;
            // Both actions fall through to one branch; any other action is ignored.
            switch (intent.getAction()) {
                case "com.xiaomi.mipush.NOR_MESSAGE":
                case "com.xiaomi.mipush.VIDEO_MESSAGE":
                    targetId = intent.getStringExtra("targetId");
                    LogUtil.i("RongIMMessageReceiver","targetId=="+targetId);
                    // With stored contacts whose ids are "a" and "b", an intent carrying "c" posts
                    // the event while one carrying "a" posts nothing.
                    if (!isExistTargetId(targetId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("targetId", targetId);
                        EventMessageBean eventMessageBean = new EventMessageBean();
                        eventMessageBean.setType(7121419);
                        eventMessageBean.setBundle(bundle);
                        EventBus.getDefault().post(eventMessageBean);
                    }
                    break;
            }


        }
    }

    /**
     * 最近联系人中是否存在该 targetId
     */
    private boolean isExistTargetId(String targetId) {
        // Linear scan comparing the target id with each entry's EasemobId, stopping at the first
        // match; no stored list means false.
        boolean exists = false;
        List<ChatConversationBean> chatConversations = getRecentContacts();
        if (chatConversations != null) {
            for (ChatConversationBean recent : chatConversations) {
                if (targetId.equals(recent.EasemobId)) {
                    exists = true;
                    break;
                }
            }
        }
        return exists;
    }

    private List<ChatConversationBean> getRecentContacts() {
        // Reads "RECENT_CONTACTS" through the application context rather than the receiver's
        // context; an empty value yields null instead of an empty list.
        String recentContactsJson = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "RECENT_CONTACTS", "");
        List<ChatConversationBean> chatConversations = null;
        if (!TextUtils.isEmpty(recentContactsJson)) {
            // The anonymous TypeToken subclass keeps the generic ArrayList<ChatConversationBean>
            // type, so Gson builds bean objects rather than generic maps.
            Type type = new TypeToken<ArrayList<ChatConversationBean>>() {
            }.getType();
            chatConversations = new Gson().fromJson(recentContactsJson, type);
        }
        return chatConversations;
    }
}
