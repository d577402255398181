/*
 * Shows the activity_server_clause layout under a top bar titled serve_clause. onCreate only calls
 * the base class, and initData does nothing.
 */
package com.norvira.magparents.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_server_clause)
public class ServerClauseActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE,getString(R.string.serve_clause), View.GONE);
    }

    @Override
    protected void initData() {

    }
}
