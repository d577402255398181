/*
 * Binds the fragment's xUtils-annotated fields and click handlers to the inflated root, then calls
 * the bundle-only initView, so injected views are already set when a subclass's initView runs.
 */
package com.norvira.magparents.ui.fragment.base;

import android.os.Bundle;
import android.view.View;

import org.xutils.x;

public abstract class BaseMainFragment extends AppBaseFragment {

    /**
     * 初始化控件
     */
    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        //注入view和事件
        x.view().inject(this, rootView);
        initView(savedInstanceState);
    }


    protected abstract void initView(Bundle savedInstanceState);


}
