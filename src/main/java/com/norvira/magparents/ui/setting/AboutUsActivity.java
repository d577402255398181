/*
 * Shows the about screen: a version label and three rows that open the terms screen, the privacy
 * screen, or this app's listing in a market app. The version is looked up through PackageManager
 * when initView runs.
 */
package com.norvira.magparents.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {


    private static final String TAG = "com.norvira.magparents.ui.setting.AboutUsActivity";

    @ViewInject(R.id.txt_version)
    private TextView txt_version;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.about_us), View.GONE);
        try {
            // The label is the version_name text followed directly by PackageInfo.versionName. If
            // the lookup throws, the exception is printed and the label keeps its layout text.
            txt_version.setText(getString(R.string.version_name)+getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {

    }

    @Event({R.id.server_option, R.id.rl_secret, R.id.judge_us})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.server_option:
                // 使用条款和隐私政策
                CommonUtils.startActivity(this, ServerClauseActivity.class);
                break;
            case R.id.rl_secret:
                // 跳转至隐私隐私权限列表界面
                CommonUtils.startActivity(this, SecretContentActivity.class);
                break;
            case R.id.judge_us:
                // 跳转应用市场
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A device without an app store has nothing to open it.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Looks up this package with no extra flags. It is declared to throw because getPackageInfo
     * can throw NameNotFoundException, which initView catches.
     */
    private String getVersionName() throws Exception {
        // 获取package manager的实例 
        PackageManager packageManager = getPackageManager();
        // getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }
}
