/*
 * Shows a device contact's profile (avatar, name, birthday, sex and a QR card) from values saved
 * in SPUtils under the current_chat_* and device_* keys, and lets the user open photo management,
 * start a private RongIM chat or delete the friend. onCreate reads those values and fires
 * queryFriend. Its listener reveals the admin row only when a returned friend matches both
 * deviceId and extUserName, and only then requests the latest photos, whose listener fills up to
 * three thumbnails. The top-bar right button asks for confirmation before calling deleteFriend,
 * and a successful delete closes the screen.
 */
package com.norvira.magparents.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.NewWallBean;
import com.norvira.magparents.bean.result.QrDeviceInfoBean;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.magneo.PictureDetailsActivity;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.StringUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.XUtilsImageUtils;
import com.norvira.magparents.widget.EditeDialog;
import com.norvira.zxing.utils.QrUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：设备详情
 */
@ContentView(R.layout.activity_device_details)
public class DeviceDetailsActivity extends BaseActivity {
    private static final String TAG = "DeviceDetails--";
    @ViewInject(R.id.iv_head)
    private ImageView iv_head;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.txt_birthday)
    private TextView txt_birthday;

    @ViewInject(R.id.txt_qr_card)
    private TextView txt_qr_card;
    @ViewInject(R.id.iv_qr_code)
    private ImageView iv_qr_code;
    @ViewInject(R.id.txt_send_message)
    private TextView txt_send_message;

    @ViewInject(R.id.ivOne)
    private ImageView ivOne;
    @ViewInject(R.id.ivTwo)
    private ImageView ivTwo;
    @ViewInject(R.id.ivThree)
    private ImageView ivThree;
    @ViewInject(R.id.layoutAdmin)
    private LinearLayout layoutAdmin;

    @ViewInject(R.id.img_sex)
    private ImageView img_sex;
    /**
     * Rebuilt on every showDialog call; kept as a field so both button callbacks can dismiss the
     * instance being shown.
     */
    private EditeDialog editeDialog;
    /**
     * username and token are filled in baseRightClick and read later by the delete confirmation
     * callback.
     */
    private String username;
    private String token;
    /**
     * All of these except qr_card come from SPUtils in onCreate; qr_card is derived there from
     * nickName.
     */
    String picUrl, deviceId, extUserName, EasemobId, nickName, qr_card;
    int sex;
    /**
     * A value of 0 means no birthday was set, and initView shows the no_set text for it.
     */
    long birthDay;

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picUrl = (String) SPUtils.getParam(context, "current_chat_avatar", "");
        deviceId = (String) SPUtils.getParam(context, "current_chat_did", "");
        nickName = (String) SPUtils.getParam(context, "current_chat_name", "");
        extUserName = (String) SPUtils.getParam(context, "device_extusername", "");
        EasemobId = (String) SPUtils.getParam(context, "current_chat_ry", "");
        // Per the switch in initView, 1 is male, 2 is female and 0 is unset.
        sex = (int) SPUtils.getParam(context, "device_sex", 0);
        birthDay = (long) SPUtils.getParam(context, "device_birth", 0L);
        LogUtil.d(TAG, "deviceId :" + deviceId + "nickName " + nickName + " picUrl " + picUrl + "  EasemobId" + EasemobId);
        Intent intent = getIntent();
        // type defaults to -1, and only 1 shows the send-message button. isShow defaults to true
        // and picks the third setTopBar argument.
        int type = intent.getIntExtra("type", -1);
        boolean isShow = intent.getBooleanExtra("isShow", true);
        setTopBar(View.VISIBLE, TextUtils.isEmpty(nickName.trim()) ? getString(R.string.nickname_null) : nickName, isShow ? View.VISIBLE : View.GONE);
        txt_send_message.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        // A blank or whitespace-only name uses the generic device_qr_code text. Otherwise a name
        // such as Tom gives "“ Tom ”" followed by the device_card string.
        if (TextUtils.isEmpty(nickName.trim())) {
            qr_card = getString(R.string.device_qr_code);
        } else {
            qr_card = "“ " + nickName + " ”" + getString(R.string.device_card);
        }
        // The reply decides whether the admin row and the latest photos appear.
        queryFriend();
    }


    @Override
    protected void initView() {
        setTopBarRightRec(R.drawable.top_delete_selector);
        XUtilsImageUtils.displayImage(iv_head, picUrl, R.drawable.user_bg, true);
        tv_user_name.setText(TextUtils.isEmpty(nickName.trim()) ? getString(R.string.nickname_null) : nickName);
        // birthDay is formatted by DateUtils.getTimeString unless it is 0.
        txt_birthday.setText((0 == birthDay ? getString(R.string.no_set) : DateUtils.getTimeString(birthDay)));
        txt_qr_card.setText(qr_card);
        // The QR image is drawn at 400 by 400 from the Base64 payload built by getQrCodeStr.
        iv_qr_code.setImageBitmap(QrUtils.createQRImage(getQrCodeStr(EasemobId, deviceId), 400, 400));
        // Any value other than 0, 1 or 2 leaves img_sex as the layout defines it.
        switch (sex) {
            case 1: //男
                img_sex.setVisibility(View.VISIBLE);
                img_sex.setImageResource(R.drawable.male_icon);
                break;
            case 2: //女
                img_sex.setVisibility(View.VISIBLE);
                img_sex.setImageResource(R.drawable.female_icon);
                break;
            case 0: //未设置
                img_sex.setVisibility(View.GONE);
                break;

        }

    }


    /**
     * The photo strip and the admin row lead to the same place. The device id and nickname reach
     * PictureDetailsActivity through SPUtils keys, not intent extras.
     */
    @Event(value = {R.id.horizontalScrollView, R.id.layoutAdmin, R.id.txt_send_message})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.horizontalScrollView: // 进入管理模式
            case R.id.layoutAdmin:
                SPUtils.setParam(NeoApplication.getInstance().context(), "manager_magnifier_did", deviceId);
                SPUtils.setParam(NeoApplication.getInstance().context(), "manager_magnifier_nickname", nickName);
                CommonUtils.startActivity(this, PictureDetailsActivity.class);
                break;
            case R.id.txt_send_message: //发送消息
                // run_id is the phone user's own chat id. Both it and the device's id must be
                // non-empty before a chat or a contacts call is made.
                String _phoneEasemobId = (String) SPUtils.getParam(context, "run_id", "");
                if (TextUtils.isEmpty(EasemobId) || TextUtils.isEmpty(_phoneEasemobId)) {
                    ToastUtil.showToast(R.string.huanxinid_null);
                    return;
                }
                // finishVideo runs before the private chat opens.
                AppManager.getInstance().finishVideo();
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, EasemobId, nickName);
                    finish();
                }
                Log.d(TAG, "_phoneEasemobId" + _phoneEasemobId + "    EasemobId:  " + EasemobId);

                // The contacts result is only logged on success; on failure its message is
                // toasted.
                appAction.contacts(new ProgressSubscriber(addToContactslistener, this, false),
                        _phoneEasemobId, EasemobId, "0");
                break;
        }
    }


    private SubscriberOnNextListener addToContactslistener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            LogUtil.d(TAG, "addToContactslistener onSuccess--");
        }

        @Override
        public void onError(NeoApiException e) {
            ToastUtil.showToast(e.getMessage());
            LogUtil.i(TAG, "onError:" + e.getMessage() + "    code:" + e.getResultCode());
        }
    };


    /**
     * 删除好友
     */
    @Override
    protected void baseRightClick() {
        // Read at click time, so the delete request sends the credentials saved at that moment.
        token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        username = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        showDialog(EasemobId);
    }

    /**
     * The parameter hides the EasemobId field. The confirm callback captures the value passed in
     * here.
     */
    private void showDialog(final String EasemobId) {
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
                appAction.deleteFriend(new ProgressSubscriber(deleteListener, DeviceDetailsActivity.this, true),
                        username, token, EasemobId);
            }
        }, getString(R.string.dialog_btn_confirm));
        editeDialog.show();
    }

    private SubscriberOnNextListener deleteListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            LogUtil.i("adapter--", "onSuccess");
            // The screen closes before the success toast is shown, since the friend no longer
            // exists.
            finish();
            ToastUtil.showToast(R.string.delete_member_success);
        }

        @Override
        public void onError(NeoApiException e) {
            ToastUtil.showToast(e.getMessage());
            LogUtil.i("adapter--", "contactsex:" + e.getMessage() + "    code:" + e.getResultCode());
        }
    };


    // 最新照片
    private SubscriberOnNextListener newwallListener = new SubscriberOnNextListener<List<NewWallBean>>() {
        @Override
        public void onSuccess(List<NewWallBean> list) {
            // A null or empty list leaves the thumbnails as they were.
            if (list == null || list.size() <= 0) return;  //没有数据不处理
            // Each case hides the unused slots so fewer photos leave no stale images behind. A
            // list longer than three matches no case, so nothing is drawn.
            switch (list.size()) {
                case 1:
                    ivTwo.setVisibility(View.GONE);
                    ivThree.setVisibility(View.GONE);
                    XUtilsImageUtils.displayImage(ivOne, list.get(0).accessUrl, R.drawable.no_photo_icon, true);
                    break;
                case 2:
                    ivTwo.setVisibility(View.VISIBLE);
                    ivThree.setVisibility(View.GONE);
                    XUtilsImageUtils.displayImage(ivOne, list.get(0).accessUrl, R.drawable.no_photo_icon, true);
                    XUtilsImageUtils.displayImage(ivTwo, list.get(1).accessUrl, R.drawable.no_photo_icon, true);
                    break;
                case 3:
                    ivTwo.setVisibility(View.VISIBLE);
                    ivThree.setVisibility(View.VISIBLE);
                    XUtilsImageUtils.displayImage(ivOne, list.get(0).accessUrl, R.drawable.no_photo_icon, true);
                    XUtilsImageUtils.displayImage(ivTwo, list.get(1).accessUrl, R.drawable.no_photo_icon, true);
                    XUtilsImageUtils.displayImage(ivThree, list.get(2).accessUrl, R.drawable.no_photo_icon, true);

                    break;
            }
        }

        @Override
        public void onError(NeoApiException e) {
            e.printStackTrace();
        }
    };

    //是否是管理员
    private SubscriberOnNextListener queryFriendListener = new SubscriberOnNextListener<List<QueryFriendBean>>() {
        @Override
        public void onSuccess(List<QueryFriendBean> data) {
            LogUtil.i("INFO", "qr_reult--:");
            // The row is hidden before checking, so it stays hidden on an empty reply or when no
            // entry matches.
            layoutAdmin.setVisibility(View.GONE);
            if (data == null || data.size() <= 0) return;  //是否存在数据
            LogUtil.i("INFO", "qr_reult--:" + data.toString());
            // The first entry whose did equals deviceId and whose username equals extUserName
            // counts as admin. The return stops the loop, so newwall is requested only once.
            for (QueryFriendBean bean : data) {
                if (bean.did.equals(deviceId) && bean.username.equals(extUserName)) {
                    layoutAdmin.setVisibility(View.VISIBLE);
                    // Asks for the device's latest photos with the argument "3", matching the
                    // three thumbnail slots filled by newwallListener.
                    appAction.newwall(new ProgressSubscriber(newwallListener, DeviceDetailsActivity.this, false), extUserName, deviceId, "3");

                    return;
                }
            }
        }

        @Override
        public void onError(NeoApiException e) {
            LogUtil.i("INFO", "ex:" + e.getMessage() + "    code:" + e.getResultCode());
            layoutAdmin.setVisibility(View.GONE);
            int errorCode = e.getResultCode();
            // The listed codes hide the row without a toast; every other code shows the server
            // message.
            switch (errorCode) {
                case 10006:
                case 10007:
                case 10018:
                case 10027:
                    break;
                default:
                    ToastUtil.showToast(e.getMessage());
                    break;
            }
        }
    };

    private void queryFriend() {
        String userName = (String) SPUtils.getParam(context, "userName", "");
        String token = (String) SPUtils.getParam(context, "token", "");
        // When not logged in, no request is sent and neither listener runs, so layoutAdmin keeps
        // its layout visibility.
        if (CommonUtils.isLogin()) {
            appAction.queryFriend(new ProgressSubscriber(queryFriendListener, this, false), userName, token);
        }
    }


    /**
     * The easemobId is encrypted with StringUtils.getXXTEAStr and paired with did in a
     * QrDeviceInfoBean. That bean is serialized to JSON with HTML escaping off, so characters such
     * as < or = stay literal. The JSON bytes are then Base64-encoded with DEFAULT flags, which
     * wrap the output with line breaks.
     */
    public String getQrCodeStr(String easemobId, String did) {

        String qr_easeId = StringUtils.getXXTEAStr(easemobId, "XXTEA_KEY_PLACEHOLDER");
        QrDeviceInfoBean qrDeviceInfoBean = new QrDeviceInfoBean(qr_easeId, did);
        return Base64.encodeToString(new GsonBuilder().disableHtmlEscaping().create().toJson(qrDeviceInfoBean).getBytes(), Base64.DEFAULT);
    }
}
