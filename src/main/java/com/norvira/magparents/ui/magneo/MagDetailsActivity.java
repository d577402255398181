/*
 * Shows the home screen for the managed device: the title uses the stored nickname when one
 * exists, and a HomeFragment fills fl_content. onCreate builds the title before initMyData, which
 * needs it for the top bar, and then calls initView and initData directly. The other overrides
 * only pass through to the superclass.
 */
package com.norvira.magparents.ui.magneo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.SPUtils;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_megneo_main)
public class MagDetailsActivity extends BaseActivity {
    private final static String URL_HELP = "http://help.example/";

    private Fragment mFirstFragment = null;
    String current_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String nickName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_nickname", "");
        if (!TextUtils.isEmpty(nickName)) {
            // A nickname is wrapped in quotes and followed by the dezhaozhao string; otherwise the
            // plain magneo string is used.
            current_name = "“ " + nickName + " ”" + getString(R.string.dezhaozhao);
        } else {
            current_name = getString(R.string.magneo);
        }
        initMyData();
        initView();
        initData();
    }

    private void initMyData() {
        setTopBar(View.VISIBLE, current_name, View.GONE);
        // The top bar shows only the title; its image view is hidden.
        iv_topbar.setVisibility(View.GONE);
            /* 1 获取Fragment管理器 */
        FragmentManager fm = getSupportFragmentManager();
            /* 2 获取事物 */
        FragmentTransaction ft = fm.beginTransaction();
            /* 3 替换Fragment */
        mFirstFragment = new HomeFragment();
        // replace removes any fragment already in fl_content; commit schedules the change rather
        // than running it at once.
        ft.replace(R.id.fl_content, mFirstFragment);
            /* 4 提交事物 */
        ft.commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void baseRightClick() {
        super.baseRightClick();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
