/*
 * Registration screen: the user chooses a region in a popup, China for a phone number or another
 * region for an email. They then request a verification code and submit account, password and code
 * through register with type "1". The language field, "cn" by default, is shared by the popup
 * handler and the send-code branch: it picks which validator applies and is sent with the code
 * request. A successful code request starts the 60-second TimeCount, and a successful registration
 * closes the screen.
 */
package com.norvira.magparents.ui.login;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseHideKeyboardActivity;
import com.norvira.magparents.bean.result.RegisterBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.StringUtils;
import com.norvira.magparents.utils.TDeviceUtil;
import com.norvira.magparents.utils.TimeCount;
import com.norvira.magparents.utils.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseHideKeyboardActivity {

    private static final String TAG = RegisterActivity.class.getName();

    @ViewInject(R.id.textName)
    private EditText textName;

    @ViewInject(R.id.textSendCode)
    private TextView textSendCode;

    @ViewInject(R.id.textPw)
    private EditText textPw;
    @ViewInject(R.id.textCode)
    private EditText textCode;

    private String account;
    private TimeCount timeCount;

    @ViewInject(R.id.tvSelectCountry)
    private EditText tvSelectCountry;

    //默认中国
    private String language = "cn";
    @ViewInject(R.id.ivSelectArea)
    private ImageView ivSelectArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textName.setTypeface(Typeface.SANS_SERIF);
        textPw.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected void initView() {
        initTopbar();
        // Sixty one-second ticks on textSendCode; started only by sendCodeListener.onSuccess and
        // cancelled in onDestroy.
        timeCount = new TimeCount(60000, 1000, textSendCode);
    }

    @Override
    protected void initData() {

    }

    private void initTopbar() {
        setTopBar(View.GONE, null, View.GONE);
    }


    /**
     * 点击事件处理
     */
    @Event(value = {R.id.textFinish, R.id.textSendCode, R.id.textGetVoiceCode, R.id.ivSelectArea, R.id.ivFinish})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textFinish://注册
                // Trimmed as the login screens trim them.
                account = textName.getText().toString().trim();
                String pw = textPw.getText().toString().trim();
                // The code is sent untrimmed, while account and password are trimmed.
                String code = textCode.getText().toString();
                // Type "1" marks a new registration, where the reset screen passes "2" to the same
                // call.
                appAction.register(new ProgressSubscriber<RegisterBean>(registerListener, this), account, pw, code, "1");
                break;
            case R.id.textGetVoiceCode://获取语音验证码
                TDeviceUtil.hideSoftKeyboard(v);
                String tel = textName.getText().toString();
                if (StringUtils.checkPhone(tel)) {
                    // Voice codes ignore the selected region: the request always sends "cn" and
                    // only phone numbers pass. With the other region selected and an email typed,
                    // the user gets the input_phone toast.
                    appAction.checkRegister(new ProgressSubscriber(sendCodeListener, this), tel, "cn", 1, 1);
                } else {
                    ToastUtil.showToast(R.string.input_phone);
                }
                break;
            case R.id.textSendCode://获取短信验证码
                TDeviceUtil.hideSoftKeyboard(v);
                String phoneOrEmail = textName.getText().toString().trim();
                // language is only ever set to "cn" or "en" in this class, so this endsWith test
                // behaves like an equality check.
                if ("cn".endsWith(language)) {
                    if (StringUtils.checkPhone(phoneOrEmail)) {
                        // Purpose 1 marks registration and the final 0 marks a text code, matching
                        // the voice branch's 1 for voice.
                        appAction.checkRegister(new ProgressSubscriber(sendCodeListener, this), phoneOrEmail, language, 1, 0);
                    } else {
                        ToastUtil.showToast(R.string.input_phone);
                    }
                } else if ("en".endsWith(language)) {
                    if (StringUtils.isEmail(phoneOrEmail)) {
                        appAction.checkRegister(new ProgressSubscriber(sendCodeListener, this), phoneOrEmail, language, 1, 0);
                    } else {
                        ToastUtil.showToast(R.string.input_email);
                    }

                }

                break;
            case R.id.ivSelectArea://国家选择
                LogUtil.i("tvSelectCountry", "tvSelectCountry");
                showPopWindow(ivSelectArea);
                break;
            case R.id.ivFinish:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * 获取短信验证码结果处理
     */
    private SubscriberOnNextListener sendCodeListener = new SubscriberOnNextListener() {
        @Override
        public void onError(NeoApiException exception) {
            LogUtil.i("INFO", "ex:" + exception.getMessage() + "    code:" + exception.getResultCode());
            ToastUtil.showToast(exception.getMessage());
        }

        @Override
        public void onSuccess(Object bean) {
            // The countdown starts only on success, so a rejected request leaves the button
            // usable.
            timeCount.start();
        }
    };

    /**
     * 注册结果处理
     */
    private SubscriberOnNextListener registerListener = new SubscriberOnNextListener<RegisterBean>() {
        @Override
        public void onError(NeoApiException exception) {
            LogUtil.i("INFO", "ex:" + exception.getMessage() + "    code:" + exception.getResultCode());
            ToastUtil.showToast(exception.getMessage());
        }

        @Override
        public void onSuccess(RegisterBean bean) {
            finish();
        }
    };

    /**
     * Built lazily on the first tap of the area icon and reused afterwards; the tvChina and
     * tvOtherArea listeners are attached only once, when it is built.
     */
    private PopupWindow popupWindow;

    private void showPopWindow(View anchor) {
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.pop_register, null);
            popView.findViewById(R.id.tvChina).setOnClickListener(onClickListener);
            popView.findViewById(R.id.tvOtherArea).setOnClickListener(onClickListener);
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // These settings are re-applied on every show, although the window itself is created only
        // once.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 这个属性作用是当popup弹出后点击空白处和"BACK"按钮都会消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Opens below the anchor, shifted 130 pixels to the left of its left edge, with no
        // vertical offset.
        popupWindow.showAsDropDown(anchor, -130, 0);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvChina:
                    language = "cn";
                    // Clearing the field on a region switch keeps a phone number typed for one
                    // region from being checked as an email for the other, and the hint changes to
                    // match.
                    textName.setText("");
                    textName.setHint(R.string.input_phone);
                    tvSelectCountry.setText(R.string.china);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;

                case R.id.tvOtherArea:
                    language = "en";
                    textName.setText("");
                    textName.setHint(R.string.input_email);
                    tvSelectCountry.setText(R.string.other_aera);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The code countdown stops with the screen.
        timeCount.cancel();
        super.onDestroy();
    }
}
