/*
 * Checks the seven-day usage chart and the totals screen. The first test loads a bound device and
 * compares the chart, today's and thirty days' totals, the time left and the top month app against
 * sums recomputed from the JSON data. The second test bypasses the server: it calls the activity's
 * private onNextListener through reflection with a hand-built week of two days. It checks that
 * missing days become empty bars and that a six-hour day makes the axis top 8 hours, not the 4 of
 * the first test.
 */
package com.norvira.magparents.ui.magneo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsedStatisticsActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The hour axis from top to bottom and each day's bar (height, date), oldest day first. */
    private static void assertChart(UsedStatisticsActivity stats, int hour, long[] dayTotals) {
        LinearLayout axis = stats.findViewById(R.id.ll_time), chart = stats.findViewById(R.id.ll_chart);
        assertEquals(9, axis.getChildCount());
        assertEquals(hour + ".0h", text(axis.getChildAt(0), R.id.tv_time));
        assertEquals(hour / 2.0 + "h", text(axis.getChildAt(4), R.id.tv_time));
        assertEquals("0.0h", text(axis.getChildAt(8), R.id.tv_time));
        assertEquals(7, chart.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(DateUtils.formatStamp(DateUtils.getDayInSeconds(7 - i) * 1000), text(chart.getChildAt(i), R.id.tv_time));
            // The expected height is 160 dp in pixels scaled by the day's share of the top value
            // and truncated to int; for example, 6 h under an 8 h top gives (int)(0.75 * px(160)).
            assertEquals("day " + i, (int) (CommonUtils.dip2px(stats, 160) * (dayTotals[i] / (hour * 3600d))),
                    chart.getChildAt(i).findViewById(R.id.iv_chart).getLayoutParams().height);
        }
    }

    @Test
    public void showsTheWeekChartTotalsTimeLeftAndOpensATopApp() throws Exception {
        MagneoFixture.manage("magneo.statistics@example.com", "MAG10001");
        UsedStatisticsActivity stats = Robolectric.buildActivity(UsedStatisticsActivity.class).setup().get();
        TestSupport.idle(() -> ((LinearLayout) stats.findViewById(R.id.ll_chart)).getChildCount() == 7);

        long[] days = new long[7];
        for (int i = 0; i < 7; i++)
            days[i] = MagneoFixture.used("MAG10001", null, DateUtils.getDayInSeconds(7 - i) - 300, DateUtils.getDayInSeconds(6 - i) - 301);
        // For this data the axis top is expected at 4 hours.
        assertChart(stats, 4, days);
        View root = stats.getWindow().getDecorView();
        StartEndTimeBean today = DateUtils.getStartEndTime(1), month = DateUtils.getStartEndTime(30);
        assertEquals(DateUtils.formatTime(MagneoFixture.used("MAG10001", null, today.getStartTime(), today.getEndTime()) * 1000), text(root, R.id.txt_today_total));
        assertEquals(DateUtils.formatTime(MagneoFixture.used("MAG10001", null, month.getStartTime(), month.getEndTime()) * 1000), text(root, R.id.txt_month_total));
        // left starts at the device's dailyLimit and is replaced by the "left" value of today's
        // session with the latest start. With no session today, the full limit is expected.
        long left = MagneoFixture.device("MAG10001").get("dailyLimit").getAsLong(), latest = 0;
        for (JsonObject s : MagneoFixture.sessions("MAG10001", null, today.getStartTime(), today.getEndTime()))
            if (s.get("start").getAsLong() > latest) {
                latest = s.get("start").getAsLong();
                left = s.get("left").getAsLong();
            }
        assertEquals(stats.getString(R.string.app_item_about) + " " + DateUtils.formatTime(left * 1000), text(root, R.id.txt_today_rest));

        // The shown name is read before the tap so it can be matched against the bean passed to
        // the next screen.
        String monthTop = text(root, R.id.txt_app_name3);
        TestSupport.tap(stats.findViewById(R.id.rl_apply_time3));
        Intent open = shadowOf(stats).getNextStartedActivity();
        assertEquals(InAllTimeActivity.class.getName(), open.getComponent().getClassName());
        // The "appName" extra carries the whole app bean. Its total must equal the fixture's
        // thirty-day sum for its package name.
        StatisticInfoBean.SubDataBean app = open.getParcelableExtra("appName");
        assertEquals(monthTop, app.getAppname());
        assertEquals(MagneoFixture.used("MAG10001", app.getApkname(), month.getStartTime(), month.getEndTime()), app.getTotaltime());
    }

    /**
     * Builds a bean whose timestamp is getDayInSeconds(daysBack + 1), which assertChart expects at
     * bar 6 - daysBack; for example, day(0) lands on bar 6 and day(3) on bar 3.
     */
    private static StatisticInfoBean.SubDataBean day(int daysBack, long seconds) {
        StatisticInfoBean.SubDataBean bean = new StatisticInfoBean.SubDataBean();
        bean.setTimestamp(DateUtils.getDayInSeconds(daysBack + 1));
        bean.setTotaltime(seconds);
        return bean;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void missingDaysAreFilledAndABusyDayDoublesTheScale() throws Exception {
        // No device is managed here, so everything the chart shows comes from the bean passed in
        // below.
        UsedStatisticsActivity stats = Robolectric.buildActivity(UsedStatisticsActivity.class).setup().get();
        StatisticInfoBean week = new StatisticInfoBean();
        week.setFlag(5);
        week.setSubData(Arrays.asList(day(0, 6 * 3600), day(3, 3600)));
        // onNextListener is private, so it is read by reflection and fed the week directly.
        Field listener = UsedStatisticsActivity.class.getDeclaredField("onNextListener");
        listener.setAccessible(true);
        ((SubscriberOnNextListener<List<StatisticInfoBean>>) listener.get(stats)).onSuccess(Arrays.asList(week));
        // 6 h is more than a 4 h top, and 8 h is expected; the busy day's bar is then 21600 /
        // 28800 = 0.75 of 160 dp, and the five unlisted days are zero-height bars.
        assertChart(stats, 8, new long[]{0, 0, 0, 3600, 0, 0, 6 * 3600});
    }
}
