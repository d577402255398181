/*
 * Shows the details of the chat device picked earlier: its avatar, nickname and relationship, plus
 * a QR code for sharing it. `onCreate` reads these values from shared preferences under the
 * `current_chat_*` and `device_relation` keys, and `initView` puts them on screen. The QR text
 * comes from `getQrCodeStr`, which encrypts the cloud ID and pairs it with the device ID. Tapping
 * the relationship opens an edit dialog, and confirming a changed value sends `setRemark`.
 * `setRemarkListener` then saves the new value on success, or reloads the saved value on failure,
 * so the `relationship` field and the stored value agree again.
 */
package com.norvira.magparents.ui.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.QrDeviceInfoBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.StringUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.XUtilsImageUtils;
import com.norvira.magparents.widget.EditeDialog;
import com.norvira.zxing.utils.QrUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_chat_details)
public class ChatDetailsActivity extends BaseActivity {
    String TAG = LogUtil.makeLogTag("ChatDetailsActivity--");

    private String picUrl, deviceId, nickName, EasemobId, relationship;
    String qr_card;
    private EditeDialog editeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Each read passes an empty string as the default. The fields are then used in both the
        // title choice below and `initView`.
        picUrl = (String) SPUtils.getParam(context, "current_chat_avatar", "");
        deviceId = (String) SPUtils.getParam(context, "current_chat_did", "");
        nickName = (String) SPUtils.getParam(context, "current_chat_name", "");
        EasemobId = (String) SPUtils.getParam(context, "current_chat_ry", "");
        relationship = (String) SPUtils.getParam(context, "device_relation", "");
        LogUtil.d("szsz", "deviceId :" + deviceId + "nickName " + nickName + " picUrl " + picUrl + "  EasemobId" + EasemobId + " relationship" + relationship);

        // A nickname made only of spaces counts as empty, so the generic QR title is used.
        // Otherwise the nickname is wrapped in curly quotes ahead of the card label, so the
        // nickname Tom gives “ Tom ” followed by the `device_card` text.
        if (TextUtils.isEmpty(nickName.trim())) {
            qr_card = getString(R.string.device_qr_code);
        } else {
            qr_card = "“ " + nickName + " ”" + getString(R.string.device_card);

        }
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.chat_details), View.GONE);
        XUtilsImageUtils.displayImage( iv_user_pic, picUrl, R.drawable.user_bg, true);
        // The nickname is trimmed before the emptiness check, but the relationship is not, so a
        // relationship of only spaces is shown as it is rather than replaced by the `relative`
        // placeholder.
        txt_user_device.setText(TextUtils.isEmpty(nickName.trim()) ? getString(R.string.nickname_null) : nickName);
        txt_relationship.setText(TextUtils.isEmpty(relationship) ? getString(R.string.relative) : relationship);
        // The QR bitmap built next is 400 by 400 pixels, and its content comes from `getQrCodeStr`
        // using the fields loaded in `onCreate`.
        txt_qr_card.setText(qr_card);
/**云ID经XXTEA加密后与设备ID组成json，再进行Base64编码，作为二维码输出字符**/
        //二维码生成
        iv_qr_code.setImageBitmap(QrUtils.createQRImage(getQrCodeStr(EasemobId, deviceId), 400, 400));
    }

    @Override
    protected void initData() {

    }

    //生成二维码字符
    public String getQrCodeStr(String easemobId, String deviceid) {
        // The cloud ID is encrypted with the fixed key string through `StringUtils` before it goes
        // into the code, while the device ID stays readable.
        String xxteaStr = StringUtils.getXXTEAStr(easemobId, "MAGNEO2_VIDEOCHAT");

        QrDeviceInfoBean qrDeviceInfoBean = new QrDeviceInfoBean(xxteaStr, deviceid);
        //将设备信息转成json字符串，并进行base64编码
        String qrJsonStr = new GsonBuilder().disableHtmlEscaping().create().toJson(qrDeviceInfoBean);
        // `Base64.DEFAULT` wraps output lines at 76 characters and adds a trailing newline. The
        // scanner side decodes with the same flag, which accepts those line breaks.
        return Base64.encodeToString(qrJsonStr.getBytes(), Base64.DEFAULT);
    }


    /**
     * xUtils binds this handler to both view IDs. The avatar opens the device details screen, and
     * the relationship text opens the edit dialog.
     */
    @Event({R.id.iv_user_pic, R.id.txt_relationship})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_pic:
                CommonUtils.startActivity(this, DeviceDetailsActivity.class);
                break;
            case R.id.txt_relationship:
                showDialog();
                break;
        }
    }

    private void showDialog() {

        // The dialog starts filled with the current relationship, so confirming without edits
        // sends nothing.
        editeDialog = new EditeDialog(this, relationship, getString(R.string.relationship));
        editeDialog.setCanceleDialogCallback(new EditeDialog.Dialogcallback() {
            @Override
            public void dialogdo(String content) {
                editeDialog.dismiss();

            }
        }, NeoApplication.getInstance().resources().getString(R.string.dialog_btn_cancel));
        editeDialog.setEnsureDialogCallback(new EditeDialog.Dialogcallback() {
            @Override
            public void dialogdo(String content) {
                editeDialog.dismiss();

                //确定点击
                if (!StringUtils.isEmpty(content) && !content.equals(relationship)) {
                    // The field is set before the request is sent, so both listener branches read
                    // the value that is in flight. Success saves it, and failure replaces it with
                    // the stored value.
                    relationship = content;
                    updateRelationship(relationship);
                }
            }
        }, getString(R.string.dialog_btn_confirm));

        editeDialog.show();
    }

    private void updateRelationship(String newRelationship) {
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        String userName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String phone_ryun_id = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "run_id", "");
        LogUtil.d("szsz", "deviceId :" + deviceId + "nickName " + nickName + " picUrl " + picUrl + "  EasemobId" + EasemobId + " relationship" + relationship + "  phone_ryun_id" + phone_ryun_id);

        // Token and user name are read fresh on each call. The phone's own device ID comes from
        // `DeviceUtil`, next to the chat's cloud ID, the device ID and the new text. The `run_id`
        // value read above is used only in the log.
        appAction.setRemark(new ProgressSubscriber<>(setRemarkListener, this, true), userName, token, DeviceUtil.getDeviceId(this), EasemobId, deviceId, newRelationship);
    }


    @ViewInject(R.id.iv_user_pic)
    private ImageView iv_user_pic;
    @ViewInject(R.id.txt_user_device)
    private TextView txt_user_device;
    @ViewInject(R.id.txt_relationship)
    private TextView txt_relationship;
    @ViewInject(R.id.iv_qr_code)
    private ImageView iv_qr_code;
    @ViewInject(R.id.txt_qr_card)
    private TextView txt_qr_card;

    private SubscriberOnNextListener setRemarkListener = new SubscriberOnNextListener() {

        @Override
        public void onSuccess(Object o) {
            LogUtil.i("INFO--", "onSuccess");
            // The stored value is written only after the server accepts the change, so the screen
            // and preferences never hold a rejected value.
            SPUtils.setParam(context, "device_relation", relationship);
            txt_relationship.setText(relationship);
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("INFO--", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            // Back to the saved value, so the same change can be sent again.
            relationship = (String) SPUtils.getParam(context, "device_relation", "");
            ToastUtil.showToast(ex.getMessage());
        }
    };
}
