/*
 * Password-reset screen: the user enters a phone number or email, asks for a text or voice code,
 * then submits account, new password and code. Code requests go through checkRegister with purpose
 * 2; on success the sendCodeListener starts the TimeCount countdown on the send button. The reset
 * itself reuses appAction.register with type "2", and a successful result closes the screen. The
 * show_type extra decides whether initView pre-fills the account with the saved user name.
 */
package com.norvira.magparents.ui.login;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseHideKeyboardActivity;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.StringUtils;
import com.norvira.magparents.utils.TDeviceUtil;
import com.norvira.magparents.utils.TimeCount;
import com.norvira.magparents.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_forget_pw)
public class ForgetPWActivity extends BaseHideKeyboardActivity {
    private static final String TAG = ForgetPWActivity.class.getName();

    @ViewInject(R.id.textName)
    private EditText textName;

    @ViewInject(R.id.textSendCode)
    private TextView textSendCode;

    @ViewInject(R.id.textPw)
    private EditText textPw;

    @ViewInject(R.id.textCode)
    private EditText textCode;

    private int type;
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is 1, so the account is pre-filled only when a caller explicitly passes 0.
        type = getIntent().getIntExtra("show_type", 1);

        textName.setTypeface(Typeface.SANS_SERIF);
        textPw.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected void initView() {
        initTopbar();
        // 60000 ms total with 1000 ms ticks gives sixty one-second steps on textSendCode; it is
        // only created here and only started by a successful code request.
        timeCount = new TimeCount(60000, 1000, textSendCode);
        // Reads the saved "userName" preference, falling back to "" when none exists, so the
        // pre-fill may be empty.
        String tel = (String) SPUtils.getParam(this, "userName", "");
        if (type == 0) {
            textName.setTextColor(Color.parseColor("#313646"));
            textName.setText(tel);
            // Puts the cursor after the last character; for an 11-digit number the selection is
            // set to 11.
            textName.setSelection(textName.getText().length());
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化顶部
     */
    private void initTopbar() {
        setTopBar(View.VISIBLE, getString(R.string.change_password), View.GONE);
    }

    /**
     * 点击事件处理
     */
    @Event(value = {R.id.textFinish, R.id.textSendCode, R.id.textGetVoiceCode})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textFinish://修改密码
                String account = textName.getText().toString().trim();
                String pw = textPw.getText().toString().trim();
                // Unlike account and password, the code is not trimmed before sending.
                String code = textCode.getText().toString();
                // No local validation happens; empty or bad fields are left to the server, and any
                // failure comes back as a toast through registerListener.onError.
                appAction.register(new ProgressSubscriber(registerListener, this), account, pw, code, "2");
                break;
            case R.id.textGetVoiceCode://获取语音验证码
                TDeviceUtil.hideSoftKeyboard(v);
                String tel = textName.getText().toString();
                if (StringUtils.checkPhone(tel)) {
                    // The voice code accepts phone numbers only and always sends "cn". The final 1
                    // selects voice, versus 0 for a text code, and 2 is the same purpose value
                    // used by the text branch.
                    appAction.checkRegister(new ProgressSubscriber(sendCodeListener, this), tel, "cn", 2, 1);
                } else {
                    ToastUtil.showToast(R.string.input_phone);
                }
                break;
            case R.id.textSendCode://获取短信验证码
                TDeviceUtil.hideSoftKeyboard(v);
                // Phone is tested before email. A valid phone number is sent with "cn", a valid
                // email with "en", and anything else only shows a format toast.
                if (StringUtils.checkPhone(textName.getText().toString())) {
                    appAction.checkRegister(new ProgressSubscriber(sendCodeListener, this), textName.getText().toString(), "cn", 2, 0);
                } else if (StringUtils.isEmail(textName.getText().toString())) {
                    appAction.checkRegister(new ProgressSubscriber(sendCodeListener, this), textName.getText().toString(), "en", 2, 0);
                } else {
                    ToastUtil.showToast(R.string.input_geshi);
                }
                break;
            default:
                break;
        }

    }


    //获取短信验证码结果处理
    private SubscriberOnNextListener sendCodeListener = new SubscriberOnNextListener() {
        @Override
        public void onError(NeoApiException exception) {
            LogUtil.i("INFO", "ex:" + exception.getMessage() + "    code:" + exception.getResultCode());
            ToastUtil.showToast(exception.getMessage());
        }

        @Override
        public void onSuccess(Object bean) {
            // The countdown starts only after the server accepts the request, so a failed request
            // leaves the button usable for another try.
            timeCount.start();
        }
    };
    //修改密码结果处理
    private SubscriberOnNextListener registerListener = new SubscriberOnNextListener() {
        @Override
        public void onError(NeoApiException exception) {
            LogUtil.i("INFO", "ex:" + exception.getMessage() + "    code:" + exception.getResultCode());
            ToastUtil.showToast(exception.getMessage());
        }

        @Override
        public void onSuccess(Object bean) {
            // Closing the screen on success returns the user to whichever screen opened it.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // The code countdown stops with the screen.
        timeCount.cancel();
        super.onDestroy();
    }
}
