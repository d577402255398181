/*
 * Base support-library fragment that turns lifecycle callbacks into calls on the IBaseFragment
 * hooks. onAttach keeps the host Activity and the application-wide AppAction, then calls
 * registerReceiver. onCreateView inflates getLayoutId() and runs initView. onViewCreated runs
 * initView again only when this class's onCreateView never ran, as when a subclass overrides it
 * without calling super, so each created view is initialised once. onActivityCreated calls
 * initData, onSaveInstanceState forwards to saveInstanceState, and onDestroy pairs
 * unRegisterReceiver with registerReceiver before calling releaseView.
 */
package com.norvira.magparents.ui.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.http.Action.interf.AppAction;

/**
 * <p>
 * fragment 基类 (Fragment的初始化分为三个方法：onAttach，onCreateView和initView) 分别对应三个过程：附属于一个activity、加载布局文件、视图初始化，
 * initView只执行一次：onCreateView中已执行过时，onViewCreated不再重复执行
 * </p>
 **/
public abstract class AppBaseFragment extends Fragment implements IBaseFragment {

    protected Activity context;
    protected AppAction appAction;

    private boolean injected = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity; any other Context throws
        // ClassCastException here.
        this.context = (Activity) context;
        appAction = NeoApplication.getInstance().getAppAction();
        // The hook runs only after appAction is assigned, so an override may already use it.
        registerReceiver();
    }

    private View rootView;

    /**
     * 加载布局并初始化视图，标记已注入以免onViewCreated中重复执行initView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set before inflating so that onViewCreated, which follows, skips its
        // fallback initView call.
        injected = true;
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!injected) {
            // getView() returns the view that the overriding onCreateView returned, so initView
            // still gets a root to bind to.
            rootView = getView();
            initView(rootView, savedInstanceState);
        }
    }


    /**
     * 初始化数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView and onViewCreated, so initData can rely on views that initView
        // prepared.
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
        // releaseView runs in onDestroy, not onDestroyView, so it runs once per fragment instance
        // rather than each time the view is torn down.
        releaseView();
    }

    protected void registerReceiver() {
    }

    protected void unRegisterReceiver() {
    }
}
