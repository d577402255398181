/*
 * Hooks that AppBaseFragment drives in lifecycle order: getLayoutId when inflating, initView once
 * per created view, initData after activity creation, saveInstanceState on save, releaseView on
 * destroy.
 */
package com.norvira.magparents.ui.fragment.base;

import android.os.Bundle;
import android.view.View;

/**
 *
 * fragment 生命周期
 */
public interface IBaseFragment {

    /**
     * 获取布局ID
     *
     * @return 布局id
     */
    int getLayoutId();

    void initView(View rootView, Bundle savedInstanceState);

    void initData();

    void refreshData(boolean isRefresh);

    void saveInstanceState(Bundle outState);

    void releaseView();
}
