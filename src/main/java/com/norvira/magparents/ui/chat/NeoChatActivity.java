/*
 * Sets up a chat screen from an intent URI whose targetId and title query parameters and last path
 * segment give the target, display name and conversation type. onCreate pads the fragment
 * container when the device has a navigation bar, parses the URI and builds the localized title.
 * initData then puts that title in the top bar, and the right button opens ChatDetailsActivity
 * only when a target id was parsed.
 */
package com.norvira.magparents.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.AndroidBug5497Workaround;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.SPUtils;

import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chat)
public class NeoChatActivity extends BaseActivity {
    private static final String TAG = "NeoChatActivity";
    private String toChatUsername;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String talkWith;
    @ViewInject(R.id.ll_fragment)
    LinearLayout ll_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        boolean hasNavigationBar = DeviceUtil.checkDeviceHasNavigationBar(this);
        Log.i("NeoChatActivity--", "has:" + hasNavigationBar);
        if (hasNavigationBar) {
            // 37dp is converted to pixels and used as bottom padding so the container clears the
            // navigation bar.
            ll_fragment.setPadding(0, 0, 0, CommonUtils.dip2px(NeoChatActivity.this, 37));
        }
        Intent intent = getIntent();
        // Without URI data every field stays null, so initData falls back to the nickname_null
        // title and the right button does nothing.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mTargetId = intent.getData().getQueryParameter("targetId");
        // The last path segment is upper-cased to match an enum name, e.g. "private" becomes
        // PRIVATE, whatever the device's language. An unknown name makes valueOf throw.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        toChatUsername = intent.getData().getQueryParameter("title");
        if (!TextUtils.isEmpty(toChatUsername)) {
            int multiLanguage = (int) SPUtils.getParam(this, "multi_language", -1);
            // Setting 2 or an en_US default locale gives "chatting  name" word order. Otherwise
            // the name sits between the with and chatting strings.
            if (multiLanguage == 2 || Locale.getDefault().toString().equals("en_US")) {
                talkWith = getString(R.string.chatting) + "  " + toChatUsername;
            } else {
                talkWith = getString(R.string.with) + toChatUsername + getString(R.string.chatting);
            }
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // A missing or blank title shows the placeholder; talkWith is set only for a non-empty title.
        setTopBar(View.VISIBLE, toChatUsername == null || TextUtils.isEmpty(toChatUsername.trim()) ? getString(R.string.nickname_null) : talkWith, View.VISIBLE);
        setTopBarRightRec(R.drawable.top_personal_btn_white);
    }

    @Override
    protected void baseLeftClick() {
        onBackPressed();
    }

    @Override
    protected void baseRightClick() {
        // An empty targetId leaves the right button inert.
        if (!TextUtils.isEmpty(mTargetId)) {
            CommonUtils.startActivity(this, ChatDetailsActivity.class);
        }
    }
}
