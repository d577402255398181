/*
 * Base fragment that injects its layout with xUtils, binds the same optional load/retry views as
 * the activity base and watches connectivity. onCreate takes the hosting activity as context,
 * fetches the shared AppAction and registers a connectivity receiver on that activity, and
 * onDestroy unregisters it. Subclasses override reloadBtnOnclick, netIsAvailable and
 * netIsNotAvailable to react to retries and network changes.
 */
package com.norvira.magparents.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.http.Action.interf.AppAction;
import com.norvira.magparents.utils.NetworkUtils;

import org.xutils.x;

public class BaseFragment extends Fragment {
	public AppAction appAction;
	protected Context context;

	protected LinearLayout ll_loginInformation, llyt_reload;
	protected ProgressBar pb_loadProgressBar;
	protected TextView tv_infor, tv_infor2;
	protected ImageView iv_reloadBtn;
	private View rootView;
	/**
	 * Set once onCreateView has injected the layout, so onViewCreated injects again only when the
	 * view was built another way, for example by a subclass's own onCreateView.
	 */
	private boolean injected = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.appAction = NeoApplication.getInstance().getAppAction();
		// Registration goes through getActivity, so it needs an attached activity; the matching
		// unregister is in onDestroy.
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		injected = true;
		// xUtils inflates the layout declared for this class and binds its annotated fields; the
		// returned root is then searched for the loading views.
		rootView = x.view().inject(this, inflater, container);
		initLoadingView(rootView);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!injected) {
			x.view().inject(this, this.getView());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public BaseFragment() {
		super();
	}

	/**
	 * Any lookup may return null when the layout lacks that view. Only the reload row and the
	 * reload image get click handlers here, both calling reloadBtnOnclick.
	 */
	public void initLoadingView(View rootView) {
		ll_loginInformation = (LinearLayout) rootView
				.findViewById(R.id.ll_loginInformation);
		llyt_reload = (LinearLayout) rootView
				.findViewById(R.id.llyt_reload);
		pb_loadProgressBar = (ProgressBar) rootView
				.findViewById(R.id.pb_loadProgressBar);
		tv_infor = (TextView) rootView.findViewById(R.id.tv_infor);
		tv_infor2 = (TextView) rootView.findViewById(R.id.tv_infor2);
		iv_reloadBtn = (ImageView) rootView
				.findViewById(R.id.iv_reloadBtn);
		if (llyt_reload != null) {
			llyt_reload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadBtnOnclick();
				}
			});
		}
		if (iv_reloadBtn != null) {
			iv_reloadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadBtnOnclick();
				}
			});
		}
	}

	protected void reloadBtnOnclick() {
	}

	/**
	 * Behaves like the seven-argument overload but leaves tv_infor2's text as it is.
	 */
	public void setView(int ll_loginInformationVisibleType,
			int pb_loadProgressBarVisibleType, int tv_inforVisibleType,
			int iv_reloadBtnVisibleType, String tv_inforTxet,
			int tv_infor2VisibleType) {
		if (ll_loginInformation != null)
			ll_loginInformation
					.setVisibility(ll_loginInformationVisibleType);// 操作结果
		if (pb_loadProgressBar != null)
			pb_loadProgressBar.setVisibility(pb_loadProgressBarVisibleType); // 加载动画
		if (tv_infor != null)
			tv_infor.setVisibility(tv_inforVisibleType);// 操作结果
		if (iv_reloadBtn != null)
			iv_reloadBtn.setVisibility(iv_reloadBtnVisibleType); // 重新加载按钮
		if ((tv_infor != null) && (tv_inforTxet != null))
			tv_infor.setText(tv_inforTxet);
		if (tv_infor2 != null) {
			tv_infor2.setVisibility(tv_infor2VisibleType);
		}
	}

	/**
	 * Each int is applied as a View visibility; a null text keeps the view's current text, and
	 * missing views are skipped.
	 */
	public void setView(int ll_loginInformationVisibleType,
			int pb_loadProgressBarVisibleType, int tv_inforVisibleType,
			int iv_reloadBtnVisibleType, String tv_inforTxet,
			int tv_infor2VisibleType, String tv_infor2Text) {
		if (ll_loginInformation != null)
			ll_loginInformation
					.setVisibility(ll_loginInformationVisibleType);// 操作结果
		if (pb_loadProgressBar != null)
			pb_loadProgressBar.setVisibility(pb_loadProgressBarVisibleType); // 加载动画
		if (tv_infor != null)
			tv_infor.setVisibility(tv_inforVisibleType);// 操作结果
		if (iv_reloadBtn != null)
			iv_reloadBtn.setVisibility(iv_reloadBtnVisibleType); // 重新加载按钮
		if ((tv_infor != null) && (tv_inforTxet != null))
			tv_infor.setText(tv_inforTxet);
		if (tv_infor2 != null) {
			tv_infor2.setVisibility(tv_infor2VisibleType);
		}
		if ((tv_infor2 != null) && (tv_infor2Text != null))
			tv_infor2.setText(tv_infor2Text);
	}

	/**
	 * Ignores any action other than CONNECTIVITY_ACTION and reports the current state through one
	 * of the two hooks.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				// Online calls netIsAvailable; otherwise netIsNotAvailable.
				if (NetworkUtils.checkingNetStatus(context)){
					netIsAvailable();
				}else{
					netIsNotAvailable();
				}
			}
		}
	};

	private void registerReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkReceiver, filter);
	}

	protected void netIsAvailable(){}

	protected void netIsNotAvailable(){}

	@Override
	public void onDestroy() {
		if (networkReceiver != null) {
			getActivity().unregisterReceiver(networkReceiver);
		}
		super.onDestroy();
	}
}
