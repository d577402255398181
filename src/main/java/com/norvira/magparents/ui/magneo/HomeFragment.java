/*
 * Home tab that shows either a logged-out prompt or the user's avatar, today's usage time, the
 * last seven days' total, and today's per-app list. Each onResume switches the header for the
 * login state and sends one statistics request holding two date-range queries. The response is
 * split by flag into today's and the week's data, which then fill the list and the time labels.
 * The isCurrent flag follows the lifecycle so that late network callbacks are dropped once the
 * fragment is paused or destroyed. Pull-down refresh and the reload button both call getStatistics
 * again.
 */
package com.norvira.magparents.ui.magneo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.AppInfosAdapter;
import com.norvira.magparents.base.BaseFragment;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.constant.Constants;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.login.LoginActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.JsonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.XUtilsImageUtils;
import com.norvira.magparents.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页
 */
@ContentView(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {
    @ViewInject(R.id.ic_head)
    private ImageView ic_head;
    @ViewInject(R.id.rl_login)
    private RelativeLayout rl_login;
    @ViewInject(R.id.rl_unlogin)
    private RelativeLayout rl_unlogin;
    @ViewInject(R.id.tv_total_week)
    private TextView tv_total_week;
    @ViewInject(R.id.tv_today_hour)
    private TextView tv_today_hour;
    @ViewInject(R.id.tv_today_minni)
    private TextView tv_today_minni;
    @ViewInject(R.id.lv_apps)
    private CustomListView lv_apps;
    @ViewInject(R.id.pullToReV_ScrollView)
    private PullToRefreshScrollView pullToReV_ScrollView;
    @ViewInject(R.id.layoutHeader)
    private RelativeLayout layoutHeader;

    String TAG = LogUtil.makeLogTag("HomeFragment--");

    /**
     * Backs the adapter. Its emptiness decides whether a request error replaces the screen with
     * the error state.
     */
    List<StatisticInfoBean.SubDataBean> showList = new ArrayList<>();
    /**
     * Set true in onCreate, onViewCreated and onResume, and false in onPause, onStop,
     * onDestroyView and onDestroy. Both result callbacks check it before touching views.
     */
    private boolean isCurrent = false;

    /**
     * Recreated over showList on every non-empty daily result.
     */
    AppInfosAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("INFO", "test frament onCreate");
        isCurrent = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCurrent = true;
        initMyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        isCurrent = true;
        // The labels are first reset to -1 placeholders by initLoginView, and the request then
        // fills them. The request is sent whether or not the user is logged in.
        initLoginView();
        getStatistics(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        isCurrent = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isCurrent = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isCurrent = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCurrent = false;
    }


    private void initLoginView() {
        if (!CommonUtils.isLogin()) {
            rl_login.setVisibility(View.GONE);
            rl_unlogin.setVisibility(View.VISIBLE);
            layoutHeader.setBackgroundResource(R.drawable.home_bg_green);
        } else {
            rl_login.setVisibility(View.VISIBLE);
            rl_unlogin.setVisibility(View.GONE);
            layoutHeader.setBackgroundResource(R.drawable.home_profile_bg);
            setNickNameHeadPic();
            // The -1 values are placeholders until onNextListener supplies real totals.
            setTodayTime(-1);
            set7dayTime(-1);
        }
    }

    /**
     * Today's summed totaltime is multiplied by 1000 here before setTodayTime, while set7dayTime
     * does its own multiplication. For example, daily totals 1200 and 600 give 1800, so 1,800,000
     * is passed. The unconditional week call at the end sets the final week label in both
     * branches.
     */
    private void setAllView(List<StatisticInfoBean.SubDataBean> daily_appInfos_list, List<StatisticInfoBean.SubDataBean> week_appInfos_list) {
        if (daily_appInfos_list != null && !daily_appInfos_list.isEmpty()) {
            setTodayTime(getTotalTime(daily_appInfos_list) * 1000);
        }else {
            setTodayTime(-1);

            set7dayTime(-1);
        }

        set7dayTime(getTotalTime(week_appInfos_list));
    }

    private void setNickNameHeadPic() {
        // The avatar URL comes from shared preferences and falls back to "", with user_bg passed
        // as the drawable argument.
        String avatarUrl = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_avatarurl", "");
        XUtilsImageUtils.displayImage(ic_head,
                avatarUrl,
                R.drawable.user_bg, true);
    }

    /**
     * 设置今日时间
     */
    private void setTodayTime(long today_totaltime) {
        // DateUtils splits the single value into separate hour and minute strings for the two text
        // views.
        String hour = DateUtils.getHour(today_totaltime);
        tv_today_hour.setText(hour);
        String minute = DateUtils.getMinute(today_totaltime);
        tv_today_minni.setText(minute);
    }

    /**
     * 设置七天时间
     *
     * @param total_week 七天总时间（秒）
     */
    private void set7dayTime(long total_week) {
        String last_days = this.getString(R.string.last_seven_days_used);
        if (tv_total_week != null) {
            // The seconds value is converted to milliseconds for formatTime. For example, 3600
            // becomes 3,600,000. A -1 placeholder becomes -1000.
            String value = last_days + DateUtils.formatTime(total_week * 1000);
            tv_total_week.setText(value);
        }
    }

    /**
     * Sums getTotaltime over the list in the units the server returns. An empty list gives 0.
     */
    private long getTotalTime(List<StatisticInfoBean.SubDataBean> timelist) {

        long totalTime = 0;
        for (StatisticInfoBean.SubDataBean timeBean : timelist) {
            totalTime += timeBean.getTotaltime();
        }
        return totalTime;
    }

    private void initMyView() {
        // Skips setup when the fragment is not attached, since getResources needs an activity.
        if (getActivity() == null) return;
        ILoadingLayout endLabels = pullToReV_ScrollView.getLoadingLayoutProxy(false, true);
        pullToReV_ScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_base));        // 刚下拉时，显示的提示
        endLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_loading));       // 刷新时
        endLabels.setReleaseLabel(getResources().getString(R.string.pull_to_let_go));    // 释放继续下来时显示的提示
        pullToReV_ScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //延时2秒刷新
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getStatistics(false);
                    }
                }, 2000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //底部左刷新完成。
                pullToReV_ScrollView.onRefreshComplete();
            }
        });
    }


    @Event(value = {R.id.bt_login, R.id.ll_today, R.id.tv_count})
    private void setOnclick(View view) {
        // Login state is read once, before the switch.
        boolean islogin = CommonUtils.isLogin();
        switch (view.getId()) {
            case R.id.bt_login://未登录状态，跳转到登陆页面
                CommonUtils.startActivity(getActivity(), LoginActivity.class);
                break;
            // Both the count text and the today block open the statistics screen, and only when
            // the user is logged in; otherwise the tap does nothing.
            case R.id.tv_count:
            case R.id.ll_today://登陆状态，跳转到今日使用
                if (islogin) {
                    startActivity(new Intent(getActivity(), UsedStatisticsActivity.class));
                }
                break;

        }
    }

    /**
     * Sends two queries in one array: flag 2 for today's range and flag 5 for the week. getSubDataByFlag
     * splits the answer by the same two flags. userName, token and did fall back to "" when they
     * are not stored.
     */
    private void getStatistics(boolean isShow) {

        String userName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        // getStartEndTime(1) supplies today's range and getweek supplies the week range used in
        // the second query.
        StartEndTimeBean todayTime = DateUtils.getStartEndTime(1);
        StartEndTimeBean weektime = DateUtils.getweek();
        String did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");
        JSONArray array = new JSONArray();
        // The flag values 2 and 5 must match the getSubDataByFlag calls in onNextListener, or that section
        // comes back empty.
        JSONObject today_detailObj = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_ALL_APP, todayTime.getStartTime(), todayTime.getEndTime());
        JSONObject weekobj = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_DAY_TIME, weektime.getStartTime(), weektime.getEndTime());

        array.put(today_detailObj);
        array.put(weekobj);
        String jsonArray = array.toString();
        LogUtil.i(TAG, "username:" + userName + "   did:" + did + "array: " + jsonArray);
        // The request is only sent while attached, because ProgressSubscriber needs the activity.
        if (getActivity() == null) return;
        // isShow is forwarded to ProgressSubscriber; every call in this fragment passes false.
        appAction.getAppInfoList(new ProgressSubscriber<>(onNextListener, getActivity(), isShow), userName, token, did, jsonArray);
    }

    private SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<List<StatisticInfoBean>>() {

        @Override
        public void onSuccess(List<StatisticInfoBean> appList) {
            // Drops results that arrive after onPause or later, so views of a paused or destroyed
            // fragment are not updated.
            if (!isCurrent) {//防止在界面已经销毁后还在更新界面UI
                return;
            }
            LogUtil.i(TAG, "appList:" + appList.toString());
            setView(View.GONE, View.VISIBLE, View.GONE, View.GONE, getString(R.string.loading), View.VISIBLE, "");

            List<StatisticInfoBean.SubDataBean> daily_appInfos_list = getSubDataByFlag(appList, Constants.APPLIST_URL_FLAG_ALL_APP);// 一天的数据
            List<StatisticInfoBean.SubDataBean> week_appInfos_list = getSubDataByFlag(appList, Constants.APPLIST_URL_FLAG_DAY_TIME);// 7天的数据

            // setList runs first and may switch to the no-data state. setAllView then fills the
            // time labels in either case.
            setList(daily_appInfos_list);
            setAllView(daily_appInfos_list, week_appInfos_list);
            // Ends the pull-to-refresh spinner after both a normal load and a pull-down refresh.
            if (pullToReV_ScrollView != null)
                pullToReV_ScrollView.onRefreshComplete();
        }

        @Override
        public void onError(NeoApiException ex) {
            if (!isCurrent) {//防止在界面已经销毁后还在更新界面UI
                return;
            }
            LogUtil.i(TAG, "contactsex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            String errorInfo = ex.getMessage();
            // Negative result codes show the exception message and all others show loading_error.
            // For example, code -1 shows its message, while code 500 shows the generic text.
            if (ex.getResultCode() < 0) {
                errorInfo = ex.getMessage();
            } else {
                errorInfo = getResources().getString(R.string.loading_error);
            }
            // When a list is already shown, a failed refresh keeps the old rows and only stops the
            // spinner.
            if (showList.isEmpty()) {
                setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, errorInfo, View.VISIBLE, getString(R.string.common_reload_reload));
            }
            if (pullToReV_ScrollView != null)
                pullToReV_ScrollView.onRefreshComplete();

        }
    };

    private void setList(List<StatisticInfoBean.SubDataBean> daily_appInfos_list) {

        // In the empty branch the no-data state is shown and showList is left unchanged.
        if (daily_appInfos_list == null || daily_appInfos_list.isEmpty()) {
            tv_infor.setTextSize(17);
            this.setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, this.getString(R.string.without_data), View.VISIBLE, "");
        } else {
            showList.clear();
            showList.addAll(daily_appInfos_list);
            // A new adapter is set over showList for each non-empty result.
            adapter = new AppInfosAdapter(showList, getActivity());
            lv_apps.setAdapter(adapter);
        }
    }

    @Override
    protected void reloadBtnOnclick() {
        // Shows the loading state before sending the request again.
        setView(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, this.getString(R.string.loading), View.VISIBLE, "");
        getStatistics(false);
    }

    //获取不同天数的数据
    private List<StatisticInfoBean.SubDataBean> getSubDataByFlag(List<StatisticInfoBean> appList, int flag) {
        ArrayList<StatisticInfoBean.SubDataBean> subDataBeanList = new ArrayList<>();
        if (appList == null || appList.isEmpty()) {
            return subDataBeanList;
        }

        for (int i = 0; i < appList.size(); i++) {
            if (flag == appList.get(i).getFlag()) {
                return appList.get(i).getSubData();
            }
        }
        return subDataBeanList;
    }

}
