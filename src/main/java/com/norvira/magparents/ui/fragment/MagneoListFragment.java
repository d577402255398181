/*
 * Lists the user's bound devices fetched by queryFriend and opens MagManagerActivity for the
 * chosen one. queryFriend runs from initData and refreshData, but not from onResume. Its listener
 * marks the device whose did matches the stored manager_magnifier_did, or, when exactly one device
 * comes back, selects it and jumps straight to the manager screen. Selection lives on the
 * QueryFriendBean objects held by the adapter. go2MagManagerActivity redraws the list and saves
 * the chosen device's info through SPUtils.
 */
package com.norvira.magparents.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.adapter.MagDeviceBindListAdapter;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.fragment.base.BaseMainFragment;
import com.norvira.magparents.ui.magneo.MagManagerActivity;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 绑定设备的列表
 */
public class MagneoListFragment extends BaseMainFragment {

    @ViewInject(R.id.lvDeviceList)
    private ListView lvDeviceList;
    @ViewInject(R.id.tvSelectNotice)
    private TextView tvSelectNotice;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    private MagDeviceBindListAdapter neoBindDeviceAdapter;
    /**
     * Passed to ProgressSubscriber for the next request; cleared to false once a query has been
     * sent.
     */
    private boolean isFirst = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_magneo_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        neoBindDeviceAdapter = new MagDeviceBindListAdapter(context);
        lvDeviceList.setAdapter(neoBindDeviceAdapter);
        lvDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is read from the adapter at click time. position indexes straight into
                // it, so row order must match list order.
                final List<QueryFriendBean> neoDevieceList = neoBindDeviceAdapter.getNeoDevieceList();
                if (neoDevieceList != null) {
                    for (QueryFriendBean bean : neoDevieceList) {
                        // Clearing every flag first leaves only the tapped device selected after
                        // go2MagManagerActivity marks it.
                        bean.setSelected(false);
                    }
                    QueryFriendBean queryFriendBean = neoDevieceList.get(position);
                    go2MagManagerActivity(queryFriendBean);
                }
            }
        });
    }

    private void go2MagManagerActivity(QueryFriendBean friendBean) {
        friendBean.setSelected(true);
        // Redraws the list so the new selection shows before the next screen opens.
        neoBindDeviceAdapter.notifyDataSetChanged();
        CommonUtils.startActivity(context, MagManagerActivity.class);
        if (friendBean != null) {
            // The manager activity is started first, then finishManage runs and the device info is
            // saved.
            AppManager.getInstance().finishManage();
            SPUtils.saveFriendsInfo(context, friendBean);
            SPUtils.saveMagNeoRyunInfo(context, friendBean.EasemobId, friendBean.nickName, friendBean.avatarurl);
        }
    }

    @Override
    public void initData() {
        // The list loads as soon as data is initialised; unlike the chat list, it is not reloaded
        // on resume.
        queryFriend();
    }

    @Override
    public void releaseView() {

    }

    @Override
    public void refreshData(boolean isFirst) {
        this.isFirst = isFirst;
        queryFriend();
    }

    @Override
    public void saveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void queryFriend() {
        String userName = (String) SPUtils.getParam(context, "userName", "");
        String token = (String) SPUtils.getParam(context, "token", "");
        // Only the login state is checked. userName and token fall back to empty strings if they
        // are not stored, and are sent as they are.
        if (CommonUtils.isLogin()) {
            appAction.queryFriend(new ProgressSubscriber(queryFriendListener, context, isFirst), userName, token);
            isFirst = false;
        } else {
            neoBindDeviceAdapter.clear();
            tvSelectNotice.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.VISIBLE);
        }
    }

    private SubscriberOnNextListener queryFriendListener = new SubscriberOnNextListener<List<QueryFriendBean>>() {
        @Override
        public void onSuccess(List<QueryFriendBean> friendList) {
            LogUtil.i("INFO", "qr_reult--:");
            if (friendList != null && friendList.size() > 0) {
                tvSelectNotice.setVisibility(View.VISIBLE);
                ll_no_data.setVisibility(View.GONE);
                String currentDid = (String) SPUtils.getParam(context, "manager_magnifier_did", "");
                // With exactly one device the load itself opens the manager screen, with no tap
                // needed, and its info is saved again inside go2MagManagerActivity.
                if (friendList.size() == 1) {
                    //只有一个设备时直接选中并进入管理页面
                    SPUtils.saveMagNeoRyunInfo(context, friendList.get(0).EasemobId, friendList.get(0).nickName, friendList.get(0).avatarurl);
                    friendList.get(0).setSelected(true);
                    go2MagManagerActivity(friendList.get(0));
                } else {
                    // Example: dids A and B with stored currentDid B mark only B as selected; if
                    // none match, no row is selected.
                    for (int i = 0; i < friendList.size(); i++) {
                        SPUtils.saveMagNeoRyunInfo(context, friendList.get(i).EasemobId, friendList.get(i).nickName, friendList.get(i).avatarurl);
                        if (friendList.get(i).did.equals(currentDid)) {
                            friendList.get(i).setSelected(true);
                        }
                    }
                }

                neoBindDeviceAdapter.add(friendList);
                neoBindDeviceAdapter.notifyDataSetChanged();
            } else {
                neoBindDeviceAdapter.clear();
                tvSelectNotice.setVisibility(View.GONE);
                ll_no_data.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(final NeoApiException ex) {
            LogUtil.i("INFO", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            // Result codes 10018, 10027, 10007 and 10006 fail silently; any other code shows its
            // message as a toast. On errors the list and empty layout are left unchanged.
            switch (ex.getResultCode()) {
                case 10018:
                case 10027:
                case 10007:
                case 10006:
                    break;
                default:
                    ToastUtil.showToast(ex.getMessage());
                    break;
            }
        }
    };
}
