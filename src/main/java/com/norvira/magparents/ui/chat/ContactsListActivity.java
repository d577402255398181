/*
 * Lists the user's contacts (devices) fetched from the server, and lets the user open, delete or
 * add them. Every `onResume` calls `pullEasemobContacts`. Its response goes through
 * `handleResponseResult`, which saves each contact's info and fills `MagDeviceListAdapter`. A left
 * swipe on a row opens a confirm dialog, and confirming sends `deleteFriend`. On success,
 * `deleteListener` removes the row at `mDeletePosition` and posts message 712 to `handler`, which
 * pulls the list again. The top-right button opens the QR scanner. Its Base64 JSON result is
 * parsed into a `ScanBean` and passed on to `RelationShipActivity`.
 */
package com.norvira.magparents.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.MagDeviceListAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.ScanBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.login.LoginActivity;
import com.norvira.magparents.ui.login.main.RelationShipActivity;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.widget.EditeDialog;
import com.norvira.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_contacts_list)
public class ContactsListActivity extends BaseActivity {

    @ViewInject(R.id.lv_contacts)
    private SwipeMenuListView lv_contacts;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    /**
     * Request code passed to startActivityForResult in baseRightClick for the scanner.
     */
    private final static int SCAN_REQUEST_CODE = 1;
    /**
     * After the first non-empty load, `contacts` refers to the adapter's own list (it is not a
     * copy). Swipe lookups and deletions go through this reference.
     */
    private MagDeviceListAdapter magNeoDeviceAdapter;
    private List<PullEasemobContactsBean.DataBean> contacts = null;
    private String token, username;
    /**
     * Set by the swipe handler and read later by `deleteListener` when the server confirms the
     * delete.
     */
    private int mDeletePosition = 0;
    /**
     * Only the first pull passes true to `ProgressSubscriber`, and later pulls pass false.
     */
    private boolean isFirst = true;
    private EditeDialog editeDialog;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.contacts_list), View.VISIBLE);
        setTopBarRightRec(R.drawable.top_add_btn_white);

        initListView();
        setListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // These cached values are used by `deleteFriend`. `pullEasemobContacts` reads its own
        // fresh copies instead.
        token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        username = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");

    }
    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refetched every time the screen comes back, for example after returning from
        // the details or relationship screens.
        pullEasemobContacts();
    }

    private void pullEasemobContacts() {
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        String username = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        // `isFirst` is cleared right after the first call, so each later refresh passes false.
        appAction.pullEasemobContacts(new ProgressSubscriber<>(pullEasemobContactsListener, this, isFirst), username, token);
        isFirst = false;
    }

    private void initListView() {

        // 创建一个SwipeMenuCreator供lv来使用
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Only one item is added, so the click listener gets index 0 for delete. The case for
            // index 1 has no item behind it.
            public void create(SwipeMenu menu) {
                // 创建一个选项
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // 设置背景
                deleteItem.setBackground(R.drawable.home_delete_bg);
                // 设置宽度
                deleteItem.setWidth(CommonUtils.dip2px(ContactsListActivity.this, 92));
                // 设置icon
                deleteItem.setIcon(R.drawable.delete_icon);
                // 添加到菜单中
                menu.addMenuItem(deleteItem);

            }
        };
        // 设置创建监听
        lv_contacts.setMenuCreator(creator);

        // 设置点击监听
        lv_contacts.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The position indexes `contacts`, which shares its list with the adapter,
                        // so the clicked row and the removed row are the same element.
                        PullEasemobContactsBean.DataBean dataBean = contacts.get(position); // 点击的item

                        mDeletePosition = position;
                        if (dataBean != null) {
                            showDialog(dataBean.EasemobId);
                        }
                        break;
                    case 1:
                        break;
                }
                // Returning false lets the swipe menu close after the click.
                return false;
            }
        });

        // 设置滑动方向为左滑()
        lv_contacts.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // The adapter gets `handler`, so it can also post message 712 to trigger a reload.
        magNeoDeviceAdapter = new MagDeviceListAdapter(this,handler);
        lv_contacts.setAdapter(magNeoDeviceAdapter);
    }

    private void setListener() {

        lv_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows whose flag is "0" ignore taps. Other rows are saved as the current chat
                // through `SPUtils` before the details screen opens with type 1.
                PullEasemobContactsBean.DataBean dataBean = magNeoDeviceAdapter.getMagNeoList().get(position);
                if (dataBean != null) {
                    if (!"0".equals(dataBean.flag)) {
                        SPUtils.saveCurrentChatInfo(getApplicationContext(), dataBean);
                        Intent intent = new Intent(getApplicationContext(), DeviceDetailsActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                }
            }
        });


    }

    private void handleResponseResult(PullEasemobContactsBean bean) {
        //解析联系人数据,保存到本地,并更新到adapter
        if (bean == null) return;

        // The phone's own cloud account from the response is saved even when the contact list is
        // empty.
        SPUtils.savePhoneRyunAccount(getApplicationContext(), bean.EasemobId, bean.Password);
        if (bean.data != null && bean.data.size() > 0) {
            ll_no_data.setVisibility(View.GONE);
            for (PullEasemobContactsBean.DataBean dataBean : bean.data) {
                // Each contact's cloud ID, nickname and avatar URL are stored one by one.
                SPUtils.saveMagNeoRyunInfo(getApplicationContext(), dataBean.EasemobId, dataBean.NickName,dataBean.avatarUrl);
            }
            magNeoDeviceAdapter.add(bean.data);
            magNeoDeviceAdapter.notifyDataSetChanged();
            if (null == contacts) {
                // This reference is captured only once. Later loads keep using the same list
                // object that the adapter exposes.
                contacts = magNeoDeviceAdapter.getMagNeoList();
            }

        } else {
            // With null or empty data the no-data view shows and the previous rows go.
            ll_no_data.setVisibility(View.VISIBLE);
            magNeoDeviceAdapter.add(new ArrayList<PullEasemobContactsBean.DataBean>());
            magNeoDeviceAdapter.notifyDataSetChanged();
        }
    }

    private SubscriberOnNextListener pullEasemobContactsListener = new SubscriberOnNextListener<PullEasemobContactsBean>() {
        @Override
        public void onSuccess(PullEasemobContactsBean pullEasemobContactsBean) {
            LogUtil.i("INFO", "onSuccess");
            handleResponseResult(pullEasemobContactsBean);
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("INFO", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // 712 is the reload signal posted after a delete and by the adapter. Other message
            // codes are ignored.
            if (msg.what == 712) {
                //重新拉取联系人列表
                pullEasemobContacts();
            }
        }
    };
    @Override
    protected void baseRightClick() {
        // Without a login, the button opens the login screen instead of the scanner.
        if (CommonUtils.isLogin()) {
            // 进入二维码扫描界面
            Intent intent = new Intent();
            intent.setClass(this, MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // `SCAN_REQUEST_CODE` lets `onActivityResult` pick out the scanner's answer.
            startActivityForResult(intent, SCAN_REQUEST_CODE);
        } else {
            CommonUtils.startActivity(this, LoginActivity.class);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent skips every branch, so even a cancel shows no toast unless the scanner
        // returned data.
        if (data != null) {
            switch (requestCode) {
                case SCAN_REQUEST_CODE:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        try {
                            // This reverses the QR format built in `ChatDetailsActivity`: Base64
                            // decode first, then JSON. A missing bundle or "result" extra throws
                            // `NullPointerException`, which the catch below turns into the same
                            // scan-failed toast.
                            String qrJsonStr = new String(Base64.decode(bundle.getString("result").getBytes(), Base64.DEFAULT));
                            // Gson throws JsonSyntaxException or IllegalStateException on
                            // malformed or mistyped JSON, Base64 IllegalArgumentException on bad
                            // Base64, and all show the scan-failed toast.
                            ScanBean scanBean = new Gson().fromJson(qrJsonStr, ScanBean.class);
                            // Both the magnifier ID and its cloud ID must be non-empty. If either
                            // is empty or null, the scan counts as failed. The valid bean is
                            // serialized again as the "json" extra.
                            if (scanBean != null && !TextUtils.isEmpty(scanBean.get_magnifierid()) && !TextUtils.isEmpty(scanBean.get_magnifiereasemobid())) {

                                //直接跳转至关系选择页面。
                                go2RelationShipActivity(1, new Gson().toJson(scanBean));

                            } else {
                                ToastUtil.showToast(R.string.scan_fail);
                            }
                        } catch (JsonSyntaxException e) {
                            ToastUtil.showToast(R.string.scan_fail);
                            e.printStackTrace();
                        } catch (IllegalStateException | IllegalArgumentException | NullPointerException e) {
                            ToastUtil.showToast(R.string.scan_fail);
                            e.printStackTrace();
                        }
                    } else if (resultCode == RESULT_CANCELED) {
                        ToastUtil.showToast(R.string.scan_fail);
                    }
                    break;

            }
        }

    }

    private void go2RelationShipActivity(int fromType, String jsonStr) {
        //跳转至选择设备归属关系页面
        Intent intent = new Intent(this, RelationShipActivity.class);
        intent.putExtra("type", fromType);
        intent.putExtra("json", jsonStr);
        startActivity(intent);
        // This screen closes after the hand-off, so going back from the relationship screen does
        // not return to the list.
        finish();
    }

    private void showDialog(final String EasemobId) {

        // A confirm dialog with no starting text. Only confirm sends the delete request.
        editeDialog = new EditeDialog(this, getString(R.string.is_delete_friend), null, 1);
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
                // The cloud ID is fixed when the dialog is built, while the row to remove is taken
                // from `mDeletePosition` when the response comes back.
                appAction.deleteFriend(new ProgressSubscriber<>(deleteListener, ContactsListActivity.this, true), username, token, EasemobId);

            }
        }, getString(R.string.dialog_btn_confirm));

        editeDialog.show();
    }

    private SubscriberOnNextListener deleteListener = new SubscriberOnNextListener() {

        @Override
        public void onSuccess(Object o) {
            LogUtil.i("adapter--", "onSuccess" + mDeletePosition + "   size:" + contacts.size());
            if (null != contacts) {
                LogUtil.i("adapter--", "null != contacts");
                // The local row is removed and the adapter refreshed right away. Message 712 then
                // reloads the list from the server.
                contacts.remove(mDeletePosition);
            } else {
                LogUtil.i("adapter--", "null ====== contacts");
            }
            magNeoDeviceAdapter.notifyDataSetChanged();
            handler.sendEmptyMessage(712);
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("adapter--", "contactsex:" + ex.getMessage() + "    code:" + ex.getResultCode());

            ToastUtil.showToast(ex.getMessage());
        }
    };

    @Override
    protected void baseLeftClick() {

        // If the main screen is not in the activity stack, it is started before this one closes,
        // so leaving the list still lands on the main screen.
        if (!AppManager.getInstance().existMainActivity()) {
            CommonUtils.startActivity(this, NorviraMainActivity.class);
        }
        super.baseLeftClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key uses the same path as the top-left button and consumes the
            // event.
            baseLeftClick();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
