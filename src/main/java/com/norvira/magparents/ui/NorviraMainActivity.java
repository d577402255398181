/*
 * Main screen holding two fragments in one container and switching between them by show and hide.
 * It keeps a badge with the chat list's unread count and reacts to EventBus messages by refreshing
 * the lists or the badge. When logged in, initData fetches the server time and the push topics
 * without a dialog, saving both to preferences and subscribing to each topic.
 */
package com.norvira.magparents.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.bean.result.ServerTimeBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.chat.AccountCenterActivity;
import com.norvira.magparents.ui.chat.ContactsListActivity;
import com.norvira.magparents.ui.fragment.ChatListFragment;
import com.norvira.magparents.ui.fragment.MagneoListFragment;
import com.norvira.magparents.ui.my.SystemInfoActivity;
import com.norvira.magparents.ui.my.SystemSettingActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页面：绑定设备列表和聊天列表两个标签，以及通讯录、系统消息、设置、账号中心的入口
 */
@ContentView(R.layout.activity_norvira_main)
public class NorviraMainActivity extends BaseActivity {

    @ViewInject(R.id.tv_tab_device)
    private TextView tv_tab_device;
    @ViewInject(R.id.tv_tab_chat)
    private TextView tv_tab_chat;
    @ViewInject(R.id.tv_unread_num)
    private TextView tv_unread_num;

    /**
     * Both fragments are created once in initView and stay attached for the activity's life;
     * selectTab only toggles their visibility.
     */
    private MagneoListFragment magneoListFragment;
    private ChatListFragment chatListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // screen is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        setTopBar(View.GONE, getString(R.string.app_name), View.GONE);
        magneoListFragment = new MagneoListFragment();
        chatListFragment = new ChatListFragment();
        // 两个页面都加进来，聊天列表隐藏时也能统计未读数
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_main_content, magneoListFragment)
                .add(R.id.fl_main_content, chatListFragment)
                .commit();
        // 隐藏的聊天列表不绘制条目，所以在列表数据变化时（收到消息、重新加载）直接刷新未读数
        getSupportFragmentManager().executePendingTransactions();
        ((ListView) chatListFragment.getView().findViewById(R.id.lvDeviceList)).getAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        showUnreadNum();
                    }
                });
        // By here executePendingTransactions has created the chat fragment's view, which the
        // observer needed; selectTab(0) then shows the device list first.
        selectTab(0);
    }

    @Override
    protected void initData() {
        if (CommonUtils.isLogin()) {
            String userName = (String) SPUtils.getParam(this, SPUtils.USER_INFO_USERNAME, "");
            String token = (String) SPUtils.getParam(this, SPUtils.USER_INFO_TOKEN, "");
            // Both requests pass show=false, so they run without a loading dialog, and their
            // failures are only logged.
            appAction.servertime(new ProgressSubscriber<ServerTimeBean>(serverTimeListener, this, false));
            // The topic request sends the saved user name, the token and this device's id.
            appAction.getFetchTopic(new ProgressSubscriber<List<String>>(fetchTopicListener, this, false),
                    userName, token, DeviceUtil.getDeviceId(this));
        }
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Index 0 shows the device list; any other value shows the chat list. Hidden fragments
        // keep their views and state.
        if (index == 0) {
            ft.show(magneoListFragment).hide(chatListFragment);
        } else {
            ft.show(chatListFragment).hide(magneoListFragment);
        }
        ft.commit();
        // The selected state is set on the tab TextViews, while the chat tab's click target is the
        // surrounding rl_tab_chat.
        tv_tab_device.setSelected(index == 0);
        tv_tab_chat.setSelected(index == 1);
    }

    /**
     * xUtils binds this method as the click handler of all six views listed here.
     */
    @Event({R.id.tv_tab_device, R.id.rl_tab_chat, R.id.tv_entry_contacts, R.id.tv_entry_message,
            R.id.tv_entry_setting, R.id.tv_entry_account})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_device:
                selectTab(0);
                break;
            case R.id.rl_tab_chat:
                selectTab(1);
                break;
            case R.id.tv_entry_contacts:
                CommonUtils.startActivity(this, ContactsListActivity.class);
                break;
            case R.id.tv_entry_message:
                CommonUtils.startActivity(this, SystemInfoActivity.class);
                break;
            case R.id.tv_entry_setting:
                CommonUtils.startActivity(this, SystemSettingActivity.class);
                break;
            case R.id.tv_entry_account:
                CommonUtils.startActivity(this, AccountCenterActivity.class);
                break;
        }
    }

    /**
     * 显示聊天列表的未读消息数
     */
    private void showUnreadNum() {
        // The count comes from the chat fragment. Zero or less hides the badge, though its text is
        // still updated.
        int num = chatListFragment.getUnreadMsgNum();
        tv_unread_num.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        tv_unread_num.setText(String.valueOf(num));
    }

    /**
     * MAIN thread mode runs the handler on the UI thread whichever thread posted the event, so it
     * can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageBean messageBean) {
        // Types not listed are ignored.
        switch (messageBean.getType()) {
            case 20170718:
                // 未读消息数变化
                showUnreadNum();
                break;
            case 20170522:
            case 20170712:
                // 登录、退出登录后刷新两个列表（未读数随聊天列表的数据刷新）
                magneoListFragment.refreshData(true);
                chatListFragment.refreshData(true);
                break;
            case 7121419:
                // 最近联系人之外的新消息
                chatListFragment.refreshData(false);
                break;
        }
    }

    /**
     * Listeners are field initializers, so they exist before initData hands them to
     * ProgressSubscriber.
     */
    private SubscriberOnNextListener<ServerTimeBean> serverTimeListener = new SubscriberOnNextListener<ServerTimeBean>() {
        @Override
        public void onSuccess(ServerTimeBean bean) {
            if (bean != null) {
                // A null body leaves the saved server time as it was.
                SPUtils.setParam(context, SPUtils.SERVER_TIME, bean.serverTime);
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("servertime", "ex:" + ex.getMessage());
        }
    };

    private SubscriberOnNextListener<List<String>> fetchTopicListener = new SubscriberOnNextListener<List<String>>() {
        @Override
        public void onSuccess(List<String> topics) {
            if (topics != null) {
                // 订阅推送主题，保存后退出登录时取消订阅
                for (String topic : topics) {
                    // Each topic is subscribed with no category.
                    MiPushClient.subscribe(context, topic, null);
                }
                // Saved as Gson's JSON array text: topics a and b are stored as ["a","b"].
                SPUtils.setParam(context, SPUtils.TOPIC, new Gson().toJson(topics));
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("fetchTopic", "ex:" + ex.getMessage());
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; a destroyed activity left registered would keep
        // receiving events and leak.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
