/*
 * Signs a user in by password, stores the returned user info, then fetches the user's contacts and
 * sends them on to the next screen. A tap on the finish button records the account and calls the
 * login request. A successful login triggers the contacts request, whose success handler passes
 * the data to handleResponseResult. If any contact has no Relation, the user goes to the
 * relationship screen with those contacts; otherwise the user goes to the main screen. A separate
 * scanner path decodes a Base64 QR payload into a ScanBean and opens the binding screen. On bad
 * scan data it reopens the scanner with a failure toast.
 */
package com.norvira.magparents.ui.login.main;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseHideKeyboardActivity;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.ScanBean;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.login.ForgetPWActivity;
import com.norvira.magparents.ui.login.LoginActivity;
import com.norvira.magparents.ui.login.RegisterActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login_main)
public class LoginMainActivity extends BaseHideKeyboardActivity {
    private static final String TAG = LoginActivity.class.getName();
    @ViewInject(R.id.textName)
    private EditText textName;
    @ViewInject(R.id.textPw)
    private EditText textPw;
    /**
     * Trimmed account text captured at click time and read later by loginListener to save user
     * info and request contacts. It starts as "", so a callback with no captured account is
     * treated as a failed login.
     */
    private String account = "";
    /**
     * Tags the scanner launch so onActivityResult can recognise its result.
     */
    private static final int SCAN_REQUEST_CODE =101;
    /**
     * Reused across contact responses: cleared at the start of each non-empty result and filled
     * with the entries that have no Relation.
     */
    private List<PullEasemobContactsBean.DataBean> noRemarkFriends = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textName.setTypeface(Typeface.SANS_SERIF);
        textPw.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected void initView() {
        setTopBar(View.GONE, null, View.GONE);
    }

    @Override
    protected void initData() {

        checkUpdateManual();
    }

    /**
     * A failed contacts request still takes the already logged-in user to the main screen and
     * closes this one, so the contact step never blocks entry.
     */
    private SubscriberOnNextListener pullEasemobContactsListener = new SubscriberOnNextListener<PullEasemobContactsBean>() {

        @Override
        public void onSuccess(PullEasemobContactsBean result) {
            LogUtil.i("INFO", "qr_reult--:" );
            handleResponseResult(result);
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("INFO", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            CommonUtils.startActivity(LoginMainActivity.this, NorviraMainActivity.class);
            finish();
        }
    };

    private SubscriberOnNextListener loginListener = new SubscriberOnNextListener<UserBean>() {

        @Override
        public void onSuccess(UserBean userBean) {
            // A null bean, an empty account or an empty token all show the same error toast and
            // return before the contacts request.
            if (userBean != null && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(userBean.Access_token)) {
                LogUtil.i("INFO--", "userBean:" + userBean.toString());
                SPUtils.savePhoneUserInfo(context, userBean, account);
            }else {
                ToastUtil.showToast(R.string.error_10018);
                return;
            }
            //拉取通讯录
            appAction.pullEasemobContacts(new ProgressSubscriber<>(pullEasemobContactsListener, LoginMainActivity.this), account,
                    userBean.Access_token);
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("INFO--", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            ToastUtil.showToast(ex.getMessage());
        }
    };

    @Event(value = {R.id.textFinish, R.id.textForgetPW, R.id.textRegister})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.textFinish://登录
                account = textName.getText().toString().trim();
                String pw = textPw.getText().toString().trim();
                // Empty fields are sent as they are; any validation happens on the server side and
                // arrives through loginListener.onError.
                appAction.loginByPassword(new ProgressSubscriber<>(loginListener, this, true), account, pw);
                break;
            case R.id.textForgetPW://忘记密码
                CommonUtils.startActivity(this, ForgetPWActivity.class);
                break;
            case R.id.textRegister://注册
                CommonUtils.startActivity(this, RegisterActivity.class);
                break;
        }
    }
    /**
     * 解析二维码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from any other request code fall through with only the super call.
        if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A RESULT_OK with null data does nothing, leaving this screen open.
                if (data != null) {
                    String qrCodeString = data.getStringExtra("result");
                    try {
                        //解码二维码
                        String qrJson = new String(Base64.decode(qrCodeString.getBytes(), Base64.DEFAULT));
                        ScanBean scanBean = new Gson().fromJson(qrJson, ScanBean.class);
                        // Both ids must be present. The bean is then re-serialised to JSON and
                        // passed with type 1.
                        if (scanBean != null
                                && !TextUtils.isEmpty(scanBean.get_magnifierid())
                                && !TextUtils.isEmpty(scanBean.get_magnifiereasemobid())) {

                            //进入二维码绑定页面
                            go2RelationShipActivity(1, new Gson().toJson(scanBean));
                            // Closing this screen means Back from the binding screen does not
                            // return here.
                            finish();

                        } else {
                            go2MipcaActivityCapture(true);
                        }
                    } catch (JsonSyntaxException e) {
                        go2MipcaActivityCapture(true);
                        e.printStackTrace();
                    } catch (IllegalStateException | IllegalArgumentException | NullPointerException e) {
                        go2MipcaActivityCapture(true);
                        e.printStackTrace();
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                CommonUtils.startActivity(this, NorviraMainActivity.class);
                finish();
            }
        }
    }

    /**
     * Callers here pass type 1 with a scanned ScanBean JSON object, or type 2 with a JSON array of
     * contacts lacking a Relation.
     */
    private void go2RelationShipActivity(int fromType, String json){
        Intent intent = new Intent(this, RelationShipActivity.class);
        intent.putExtra("type", fromType);
        intent.putExtra("json", json);
        startActivity(intent);
    }

    /**
     * The show flag only controls the failure toast. The scanner reports back through
     * onActivityResult under SCAN_REQUEST_CODE.
     */
    private void go2MipcaActivityCapture(boolean show) {
        if (show) {
            ToastUtil.showToast(R.string.scan_fail);
        }
        Intent intent  = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    private void handleResponseResult(PullEasemobContactsBean result) {
        // A null or empty contact list sends the user to the scanner without a toast.
        if (result != null && result.data != null && result.data.size() > 0) {
            noRemarkFriends.clear();
            for (PullEasemobContactsBean.DataBean dataBean : result.data) {
                //保存联系人到sp中
                SPUtils.saveMagNeoRyunInfo(getApplicationContext(), dataBean.EasemobId, dataBean.NickName, dataBean.avatarUrl);

                if (TextUtils.isEmpty(dataBean.Relation)) {
                    //没有备注名称
                    noRemarkFriends.add(dataBean);
                }
            }

            // For example, with three contacts of which one has an empty Relation, a one-element
            // JSON array goes to the relationship screen with type 2.
            if (noRemarkFriends.size() > 0) {
                //跳转到亲友关系页面
                go2RelationShipActivity(2, new Gson().toJson(noRemarkFriends));
                finish();
            }else {
                //跳转到主页面
                CommonUtils.startActivity(LoginMainActivity.this, NorviraMainActivity.class);
                finish();
            }
        } else {
            //返回二维码扫描页面
            go2MipcaActivityCapture(false);
        }
    }

}
