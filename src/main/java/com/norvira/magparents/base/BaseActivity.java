/*
 * Supplies shared screen plumbing for activities: on create it looks up an optional set of common
 * views (load/retry panel, top bar, network banner) by id and wires their clicks, and every later
 * use tolerates a layout that lacks the view. Top-bar button clicks arrive through onTableClick,
 * which sends left to baseLeftClick (finish by default), right to baseRightClick and anything else
 * to onTableClickBase, all overridable. On each resume outside GuideActivity it asks the server
 * whether the stored login is still valid and, on an error, offers a dialog that clears the login
 * and resets navigation. The overridden netIsAvailable and netIsNotAvailable hooks hide or show
 * the network banner.
 */
package com.norvira.magparents.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvira.magparents.GuideActivity;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.login.main.LoginMainActivity;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.NetworkUtils;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.widget.EditeDialog;
import com.norvira.magparents.widget.TableClick;
import com.qihoo.appstore.common.updatesdk.lib.UpdateHelper;

public abstract class BaseActivity extends NeoBaseActivity implements TableClick.onTableClickListener{
	protected LinearLayout ll_loginInformation;
	protected ProgressBar pb_loadProgressBar;
	protected TextView tv_infor;
	protected TextView tv_infor2;
	protected ImageView iv_reloadBtn;
    protected LinearLayout llyt_reload;
	protected LinearLayout ll_common_topbar;
	protected TableClick ibtn_left;
	protected TableClick ibtn_right;
	protected RelativeLayout rl_topbar;
	protected ImageView iv_top;	
	protected ImageView iv_left;
	protected ImageView iv_right;
	protected ImageView iv_topbar;
	protected TextView tv_topBar_Title;
	/**
	 * Created lazily and reused by checkLoginDialogShow, so repeated failed checks do not stack
	 * several dialogs.
	 */
	protected EditeDialog editeDialog = null;
	private TextView tv_netinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lookups run here, so a view not yet in the layout stays null unless baseInitView is
		// called again; that is why every later use checks for null.
		init();
	}

	private void init() {
		baseInitView();
	}
	
	protected void baseInitView() {
		ll_loginInformation = (LinearLayout) findViewById(R.id.ll_loginInformation);
		pb_loadProgressBar = (ProgressBar) findViewById(R.id.pb_loadProgressBar);
		tv_infor = (TextView) findViewById(R.id.tv_infor);
		tv_infor2 = (TextView) findViewById(R.id.tv_infor2);
		iv_reloadBtn = (ImageView) findViewById(R.id.iv_reloadBtn);
		llyt_reload = (LinearLayout) findViewById(R.id.llyt_reload);
		// Both the second info text and the reload row call reloadBtnOnclick, which does nothing
		// unless a subclass overrides it.
		if(tv_infor2 != null)
		{
			tv_infor2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					reloadBtnOnclick();
				}
			});
		}
        if(llyt_reload != null)
        {
        	llyt_reload.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					reloadBtnOnclick();
				}
        	});
        }
		ll_common_topbar = (LinearLayout) findViewById(R.id.ll_common_topbar);
		rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		// On API 19 and later iv_top is made visible, and for a class whose simple name contains
		// MagDetailsActivity its background is also made transparent; on older versions it keeps
		// its layout state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(iv_top!=null)
				iv_top.setVisibility(View.VISIBLE);
			if(getClass().getSimpleName().contains("MagDetailsActivity")){
				if(iv_top!=null)
					iv_top.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		ibtn_left = (TableClick) findViewById(R.id.ibtn_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		ibtn_right = (TableClick) findViewById(R.id.ibtn_right);
		tv_netinfo = (TextView) findViewById(R.id.tv_netinfo);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		tv_topBar_Title = (TextView) findViewById(R.id.tv_topBar_Title);
		iv_topbar = (ImageView) findViewById(R.id.iv_topbar);
		// The activity is the listener for both top-bar buttons, so their clicks come back through
		// onTableClick.
		if (ibtn_left != null)
			ibtn_left.setClickListener(this);
		if (ibtn_right != null)
			ibtn_right.setClickListener(this);
		if(tv_netinfo!= null){
			tv_netinfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NetworkUtils.openNetSet();
				}
			});
		}
	}

	/**
	 * Any other id, such as another TableClick wired to this listener, falls through to
	 * onTableClickBase.
	 */
	public void onTableClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			baseLeftClick();
			break;
		case R.id.ibtn_right:
			baseRightClick();
			break;
		default:
			onTableClickBase(v);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("BaseActivity-->", "coming-1-"+this.getClass().getSimpleName());
		// Only GuideActivity skips the check; every other subclass repeats the server call each
		// time it returns to the foreground.
		if(getClass()!= GuideActivity.class) {
			LogUtil.i("BaseActivity-->", "coming-2-"+this.getClass().getSimpleName());
			checkLoginState();
		}
	}

	/**
	 * Reads userName, token and run_id from preferences, with an empty string when absent, and
	 * calls the server only when CommonUtils.isLogin holds and both userName and token are
	 * non-empty; run_id may be empty. The device id is sent too. Success is ignored, while any
	 * NeoApiException logs its result code and shows the re-login dialog.
	 */
	private void checkLoginState() {
		String userName = (String) SPUtils.getParam(NeoApplication
				.getInstance().context(), "userName", "");
		String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
		String run_id = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "run_id", "");
		if (CommonUtils.isLogin()
				&& !TextUtils.isEmpty(userName)&& !TextUtils.isEmpty(token)) {
			appAction.checkLoginState(new ProgressSubscriber<Object>(new SubscriberOnNextListener<Object>() {
				@Override
				public void onSuccess(Object t) {
				}

				@Override
				public void onError(NeoApiException ex) {
					LogUtil.i("NeoApiException-->", "ex == " + ex.getResultCode());
					checkLoginDialogShow();
				}
			}, this, false), userName, token, DeviceUtil.getDeviceId(NeoApplication.getInstance().context()), run_id);
		}
	}

	/**
	 * Default action of the left top-bar button; subclasses override it to do something other than
	 * close the screen.
	 */
	protected void baseLeftClick() {
		this.finish();
	};
	
	protected void baseRightClick() {
	};

	protected void onTableClickBase(View v) {
	};
	
	protected void reloadBtnOnclick() {

	}
	
	/**
	 * Shows the top bar and sets the title only when it is non-null, so null keeps the current
	 * text. The two ints go straight to setVisibility, so callers pass View.VISIBLE, INVISIBLE or
	 * GONE.
	 */
	protected void setTopBar(int imgLiftVs,String title,int imgRightVs) {
		if (rl_topbar != null)
			rl_topbar.setVisibility(View.VISIBLE);
		if (tv_topBar_Title != null) {
			if (title != null)
				tv_topBar_Title.setText(title);
		}
		if (ibtn_left != null)
			ibtn_left.setVisibility(imgLiftVs);
		if (ibtn_right != null)
			ibtn_right.setVisibility(imgRightVs);
	}
	
	protected void setTopBarBackground(int backgroundColor){
		if(iv_topbar == null)return;
		// Color.TRANSPARENT (0) clears the background; any other int is applied as a colour.
		if(backgroundColor==Color.TRANSPARENT){
			iv_topbar.setBackground(null);
		}else{
		    iv_topbar.setBackgroundColor(backgroundColor);
		}
	}
	/**
	 * An id of 0 or below is ignored and the current background stays; a positive id replaces it.
	 */
	protected void setTopBarLeftRec(int iv_lefrec){
			if(iv_left!=null&&iv_lefrec>0){
				iv_left.setBackgroundResource(iv_lefrec);
			}
	}
	/**
	 * Same rule as the left image: non-positive ids leave the right image unchanged.
	 */
	protected void setTopBarRightRec(int iv_rightrec){
			if(iv_right!=null&&iv_rightrec>0){
				iv_right.setBackgroundResource(iv_rightrec);
		}
	}
	/**
	 * Runs only when a package name is available: it initialises the update helper with a theme
	 * colour, switches its debug mode off and starts an automatic update check for this package.
	 */
	protected void checkUpdateManual(){
		String packageName =getPackageName();
		if(!TextUtils.isEmpty(packageName)){
			UpdateHelper.getInstance().init(getApplicationContext(), Color.parseColor("#23b2fe"));
			UpdateHelper.getInstance().setDebugMode(false);
			UpdateHelper.getInstance().autoUpdate(packageName,false,20000L);
		}
	}
	/**
	 * Drives the load/result panel in one call. Each int is applied as a View visibility, and each
	 * text replaces the view's text only when non-null, so passing null keeps the old message.
	 * Views missing from the layout are skipped.
	 */
	public void setView(int ll_loginInformationVisibleType,
			int pb_loadProgressBarVisibleType,
			int tv_inforVisibleType,
			int iv_reloadBtnVisibleType,
			String tv_inforTxet,
			int tv_infor2VisibleType,
			String tv_infor2Txet) {
		if (ll_loginInformation != null)
			ll_loginInformation.setVisibility(ll_loginInformationVisibleType);// 操作结果
		if (pb_loadProgressBar != null)
			pb_loadProgressBar.setVisibility(pb_loadProgressBarVisibleType); // 加载动画
		if (tv_infor != null)
			tv_infor.setVisibility(tv_inforVisibleType);// 操作结果
		if (iv_reloadBtn != null)
			iv_reloadBtn.setVisibility(iv_reloadBtnVisibleType); // 重新加载按钮
		if ((tv_infor != null)&&(tv_inforTxet != null))
			tv_infor.setText(tv_inforTxet);
		if(tv_infor2 != null){
			tv_infor2.setVisibility(tv_infor2VisibleType);
		}
		if ((tv_infor2 != null)&&(tv_infor2Txet != null))
			tv_infor2.setText(tv_infor2Txet);
	}
	
	@Override
	protected void netIsAvailable() {
		Log.i("INFO","netIsAvailable");
		if(tv_netinfo!= null)
			tv_netinfo.setVisibility(View.GONE);	
	}

	@Override
	protected void netIsNotAvailable() {
		Log.i("INFO","netIsNotAvailable");
		if(tv_netinfo!= null)
			tv_netinfo.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows at most one re-login dialog, doing nothing while one is already showing. Both buttons
	 * dismiss it and clear the stored login through SPUtils.exitLogin. Cancel then closes every
	 * activity except NorviraMainActivity and starts it if none exists, leaving the user logged
	 * out inside the app. Confirm closes all activities and opens LoginMainActivity.
	 */
	protected void checkLoginDialogShow(){
		if(editeDialog == null || !editeDialog.isShowing()){
			if (editeDialog == null) {
				editeDialog = new EditeDialog(this,context.getString(R.string.login_again),null, 1);
			}
			// Callbacks are set again on each show and start activities from BaseActivity.this,
			// the screen that raised the dialog.
			editeDialog.setCanceleDialogCallback(new EditeDialog.Dialogcallback() {
				@Override
				public void dialogdo(String content) {
					editeDialog.dismiss();
					SPUtils.exitLogin(context);
					AppManager.getInstance().finishAllActivityExcept(NorviraMainActivity.class);
					if (!AppManager.getInstance().existMainActivity()){
						CommonUtils.startActivity(BaseActivity.this, NorviraMainActivity.class);
					}
				}
			}, NeoApplication.getInstance().resources().getString(R.string.dialog_btn_cancel));	
			editeDialog.setEnsureDialogCallback(new EditeDialog.Dialogcallback() {
				@Override
				public void dialogdo(String content) {
					editeDialog.dismiss();
					SPUtils.exitLogin(context);
					AppManager.getInstance().finishAllActivity();
					CommonUtils.startActivity(BaseActivity.this,LoginMainActivity.class);
				}
			}, context.getString(R.string.dialog_btn_confirm));	
			editeDialog.show();
		}
	}
}
