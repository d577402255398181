package com.norvira.magparents;

import android.os.Bundle;

import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.login.main.LoginMainActivity;
import com.norvira.magparents.utils.CommonUtils;

/**
 * The launcher: routes to the main screen when logged in, else to the login screen.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.startActivity(this, CommonUtils.isLogin() ? NorviraMainActivity.class : LoginMainActivity.class);
		finish();
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}
}
