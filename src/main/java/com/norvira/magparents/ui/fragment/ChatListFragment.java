/*
 * Shows the recent private-chat conversations in a list with a left-swipe delete button, and opens
 * a RongIM private chat when a row is tapped. recentContacts loads the list on every onResume, on
 * refreshData and after a successful delete. Its listener caches the list as JSON under
 * RECENT_CONTACTS, stores each contact's display info, and switches between the list notice and
 * the empty-data layout. Deleting goes through a confirmation dialog that calls the server and
 * clears the local history and unread count. An EventBus subscriber, registered in initData and
 * removed in onDestroy, calls reachTop on the adapter for message events.
 */
package com.norvira.magparents.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.ChatConversationAdapter;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.bean.result.ChatConversationBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.fragment.base.BaseMainFragment;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.widget.EditeDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 聊天记录列表
 */

public class ChatListFragment extends BaseMainFragment {

    /**
     * Passed to the next ProgressSubscriber as its third argument. It starts true, can be reset by
     * refreshData, and is set to false right after a request is sent.
     */
    private boolean isFirst = true;
    @ViewInject(R.id.lvDeviceList)
    private SwipeMenuListView lvDeviceList;
    @ViewInject(R.id.tvSelectNotice)
    private TextView tvSelectNotice;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    private ChatConversationAdapter conversationAdapter;
    private EditeDialog editeDialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 创建一个滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets exactly one menu item, so every menu click is a delete, whatever the
            // item index.
            @Override
            public void create(SwipeMenu menu) {
                // 创建菜单删除
                SwipeMenuItem deleteItem = new SwipeMenuItem(context.getApplicationContext());
                deleteItem.setBackground(R.drawable.home_delete_bg);// 设置背景
                // 92 dp is converted to pixels for this screen's density.
                deleteItem.setWidth(CommonUtils.dip2px(context, 92));// 设置宽度
                deleteItem.setIcon(R.drawable.delete_icon);// 设置菜单图标
                menu.addMenuItem(deleteItem);// 设置一个item
            }
        };
        lvDeviceList.setMenuCreator(creator);// 设置滑动菜单
        lvDeviceList.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT); //设置方向为左
        // 监听删除菜单
        lvDeviceList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row's EasemobId is captured now, so the dialog deletes that conversation
                // even if the list reloads before the user confirms.
                showDialog(conversationAdapter.getItem(position).EasemobId);
                return false;
            }
        });
        // The listeners above read conversationAdapter only when clicked, so creating the adapter
        // after them is fine.
        conversationAdapter = new ChatConversationAdapter(context);
        lvDeviceList.setAdapter(conversationAdapter);
        lvDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatConversationBean item = conversationAdapter.getItem(position);
                // This save runs even when RongIM.getInstance() is null and no chat is opened.
                SPUtils.saveMagNeoDeviceInfo(context, new PullEasemobContactsBean.DataBean(item.EasemobId, item.NickName, item.avatarUrl, item.did ,item.flag));

                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(context, item.EasemobId, item.NickName);
                    //当前的聊天好友的信息
                    SPUtils.saveCurrentChatInfo(context, new PullEasemobContactsBean.DataBean(item.EasemobId, item.NickName, item.avatarUrl, item.did, item.Relation, item.sex, item.birthday, item.ExtUserName));
                }
            }
        });
    }

    @Override
    public void initData() {
        // The guard keeps EventBus from throwing when initData runs again on an already registered
        // fragment.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void releaseView() {

    }

    @Override
    public void refreshData(boolean isFirst) {
        LogUtil.i("recentContacts", "3" + isFirst);
        // The caller's flag replaces the stored one, so the request started just below uses it.
        this.isFirst = isFirst;
        recentContacts();
    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i("recentContacts", "2");
        // Reloads each time the fragment becomes visible again, for example when returning from a
        // chat screen.
        recentContacts();
    }

    private void recentContacts() {
        LogUtil.i("recentContacts", "coming");
        String run_id = (String) SPUtils.getParam(context, "run_id", "");
        // A request is sent only if a non-empty run_id is stored and the user is logged in.
        // Otherwise the cached list is wiped and the empty layout shown, so a logged-out user sees
        // no stale conversations.
        if (!TextUtils.isEmpty(run_id) && CommonUtils.isLogin()) {
            appAction.recentContacts(new ProgressSubscriber(recentContactsListener, context, isFirst), run_id);
            // Only the first request after creation, or after refreshData(true), gets true.
            isFirst = false;
        } else {
            SPUtils.setParam(context, "RECENT_CONTACTS", "");
            tvSelectNotice.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
            conversationAdapter.clear();
        }
    }

    private SubscriberOnNextListener recentContactsListener = new SubscriberOnNextListener<List<ChatConversationBean>>() {
        @Override
        public void onSuccess(List<ChatConversationBean> data) {
            // A null list and an empty list both take the empty-data path below.
            if (data != null && data.size() > 0) {
                SPUtils.setParam(context, "RECENT_CONTACTS", new Gson().toJson(data));
                for (ChatConversationBean bean : data) {
                    // Each contact's id, nickname and avatar are stored one by one, so other
                    // screens can show them.
                    SPUtils.saveMagNeoRyunInfo(context, bean.EasemobId, bean.NickName, bean.avatarUrl);
                }
                tvSelectNotice.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                conversationAdapter.add(data);
            } else {
                SPUtils.setParam(context, "RECENT_CONTACTS", "");
                conversationAdapter.clear();
                tvSelectNotice.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            // A failed load is handled like an empty result: the cache is cleared and the empty
            // layout shown, plus a toast with the error.
            SPUtils.setParam(context, "RECENT_CONTACTS", "");
            ToastUtil.showToast(ex.getMessage());
            conversationAdapter.clear();
            tvSelectNotice.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }
    };


    /**
     * 删除会话的dialog 提示
     */
    private void showDialog(final String _magneoEasemobId) {
        editeDialog = new EditeDialog(context,
                getString(R.string.is_delete_conversation), null, 1);
        editeDialog.setCanceleDialogCallback(new EditeDialog.Dialogcallback() {

            @Override
            public void dialogdo(String content) {
                editeDialog.dismiss();
            }
        }, getString(R.string.dialog_btn_cancel));
        editeDialog.setEnsureDialogCallback(new EditeDialog.Dialogcallback() {

            @Override
            public void dialogdo(String content) {
                editeDialog.dismiss();

                // run_id is read when the user confirms, not when the dialog was opened.
                String run_id = (String) SPUtils.getParam(context, "run_id", "");
                // The server request and both local RongIM clears start together. Local history
                // and the unread count are cleared without waiting for the server, so they are
                // gone even if the request fails.
                appAction.contacts(new ProgressSubscriber(deleteConversationListener, context, true), run_id, _magneoEasemobId, "1");
                RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, _magneoEasemobId);
                clearMessagesUnreadStatus(_magneoEasemobId);
            }
        }, getString(R.string.dialog_btn_confirm));
        editeDialog.show();
    }

    /**
     * Raw listener. On success the list is reloaded so the deleted row disappears; on failure only
     * a toast is shown and the list stays as it was.
     */
    private SubscriberOnNextListener deleteConversationListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object data) {
            LogUtil.i("recentContacts", "1");
            recentContacts();
        }

        @Override
        public void onError(NeoApiException ex) {
            ToastUtil.showToast(ex.getMessage());
        }
    };

    /**
     * Returns 0 until initView has created the adapter, so callers may ask at any time.
     */
    public int getUnreadMsgNum() {
        if (conversationAdapter == null)
            return 0;
        else
            return conversationAdapter.getUnreadMsgNum();
    }

    private void clearMessagesUnreadStatus(String conversationId) {
        // Both outcomes are only logged; nothing in the UI depends on the result.
        RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, conversationId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                LogUtil.d("songzhen", "  onSuccess");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.d("songzhen", "  onError");
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageBean messageBean) {
        // Type 1001 events (a received message) whose bundle holds a sender under the key
        // targetId move that conversation to the top; every other event is ignored.
        if (messageBean.getType() == 1001) {
            if (!TextUtils.isEmpty(messageBean.getBundle().getString("targetId"))) {
                conversationAdapter.reachTop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
