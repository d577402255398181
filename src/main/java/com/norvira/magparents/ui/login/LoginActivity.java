/*
 * Login screen: sends the trimmed account and password to loginByPassword and, on a usable result,
 * saves the user's info under that account, posts a login event on EventBus and closes. It also
 * opens the forgot-password and register screens and has a close button. The account is stored in
 * a field because the success callback runs later and needs the value that was typed at submit
 * time.
 */
package com.norvira.magparents.ui.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseHideKeyboardActivity;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseHideKeyboardActivity {

    private static final String TAG = LoginActivity.class.getName();
    @ViewInject(R.id.textName)
    private EditText textName;

    @ViewInject(R.id.textPw)
    private EditText textPw;
    /**
     * Written on each login tap and read in loginListener.onSuccess; a second tap before the first
     * reply arrives overwrites it.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textName.setTypeface(Typeface.SANS_SERIF);
        textPw.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    protected void initView() {
        initTopbar();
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
    @Event(value = {R.id.textFinish, R.id.textForgetPW, R.id.textRegister, R.id.ivFinish})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.textFinish://登录
                // Trimming means " 138…" and "138…" log in as the same account.
                account = textName.getText().toString().trim();
                String pw = textPw.getText().toString().trim();
                // Fields are not checked locally; rejections come back through
                // loginListener.onError as a toast of the server message.
                appAction.loginByPassword(new ProgressSubscriber<UserBean>(loginListener, this, true), account, pw);
                break;

            case R.id.textForgetPW://忘记密码
                CommonUtils.startActivity(this, ForgetPWActivity.class);
                break;
            case R.id.textRegister://注册
                CommonUtils.startActivity(this, RegisterActivity.class);
                break;
            case R.id.ivFinish:
                finish();
                break;
            default:
                break;
        }

    }


    /**
     * 登录结果处理
     */
    private SubscriberOnNextListener loginListener = new SubscriberOnNextListener<UserBean>() {
        @Override
        public void onError(NeoApiException exception) {
            LogUtil.i("INFO", "ex:" + exception.getMessage() + "    code:" + exception.getResultCode());
            ToastUtil.showToast(exception.getMessage());
        }

        @Override
        public void onSuccess(UserBean bean) {
            // A reply counts as a login only if it carries an access token and an account was
            // typed. For example, a bean whose Access_token is empty shows error_10018, saves
            // nothing and keeps the screen open.
            if (bean == null || TextUtils.isEmpty(account) || TextUtils.isEmpty(bean.Access_token)) {
                ToastUtil.showToast(R.string.error_10018);
                return;
            }
            LogUtil.i("INFO", "userBean:" + bean.toString());
            // Saving happens before the event is posted, so anything reacting to the event can
            // already read the stored user info.
            SPUtils.savePhoneUserInfo(context, bean, account);
            EventMessageBean eventBean = new EventMessageBean();
            // 登录成功事件
            eventBean.setType(20170522);
            EventBus.getDefault().post(eventBean);
            // The event is posted before finish, so it goes out while the screen is closing.
            finish();
        }
    };


}
