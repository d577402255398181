/*
 * Drives the per-device usage screen through Robolectric against the stub server's data. Each test
 * binds a device with MagneoFixture.manage, builds the activity, and then polls with
 * TestSupport.idle until the screen has answered before it asserts anything. The first test
 * compares today's hours, minutes and app list with totals recomputed from the JSON data file,
 * then drags to refresh, and finally taps the count to open the statistics screen. The second test
 * stores a device id this user never bound, so the load fails and the error and reload texts
 * appear; it then restores the bound id and clicks reload.
 */
package com.norvira.magparents.ui.magneo;

import static com.norvira.magparents.ui.magneo.MagneoFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MagDetailsActivityTest {

    /**
     * True once the load has finished either way: the app list has an adapter, or the info text
     * shows the no-data string. It serves as the idle condition, so the test never asserts before
     * the asynchronous request returns.
     */
    private static boolean answered(MagDetailsActivity home) {
        return ((ListView) home.findViewById(R.id.lv_apps)).getAdapter() != null
                || home.getString(R.string.without_data).equals(text(home, R.id.tv_infor));
    }

    @Test
    public void usageHomeShowsTodaysAppsPullReloadsAndTodayOpensTheStatistics() throws Exception {
        MagneoFixture.manage("magneo.home@example.com", "MAG10001");
        MagDetailsActivity home = Robolectric.buildActivity(MagDetailsActivity.class).setup().get();
        // getStartEndTime(1) gives today's window in seconds, and used sums the seconds of every
        // session whose start falls inside that window.
        StartEndTimeBean today = DateUtils.getStartEndTime(1);
        long todayUsed = MagneoFixture.used("MAG10001", null, today.getStartTime(), today.getEndTime());
        TestSupport.idle(() -> answered(home));

        assertEquals("\u201c Lily \u201d" + home.getString(R.string.dezhaozhao), text(home, R.id.tv_topBar_Title));
        // used returns seconds while getHour and getMinute take milliseconds, hence the multiply
        // by 1000; for example, 5400 s becomes 5400000 ms.
        assertEquals(DateUtils.getHour(todayUsed * 1000), text(home, R.id.tv_today_hour));
        assertEquals(DateUtils.getMinute(todayUsed * 1000), text(home, R.id.tv_today_minni));
        ListView apps = home.findViewById(R.id.lv_apps);
        ListAdapter adapter = apps.getAdapter();
        long listed = 0;
        // The null check lets a no-data day pass with listed left at 0, and the sum check then
        // requires todayUsed to be 0 as well. Each row's shown name must match its bean.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StatisticInfoBean.SubDataBean app = (StatisticInfoBean.SubDataBean) adapter.getItem(i);
            assertEquals(app.getAppname(), ((TextView) adapter.getView(i, null, apps).findViewById(R.id.tv_app_name)).getText().toString());
            listed += app.getTotaltime();
        }
        // The bean totals of all rows must add up to exactly the fixture's total for today.
        assertEquals(todayUsed, listed);

        PullToRefreshScrollView pull = home.findViewById(R.id.pullToReV_ScrollView);
        // A synthetic drag: one down at y=10, moves every 30 px from 40 to 700, then an up. All
        // events share one timestamp, and the next assertion requires this drag to leave the view
        // refreshing.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 700; y += 30) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
        assertEquals(true, pull.isRefreshing());
        TestSupport.idle(() -> {
            // Each poll advances the main looper clock by 500 ms so that delayed refresh callbacks
            // get to run; polling stops once refreshing clears.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !pull.isRefreshing();
        });

        TestSupport.tap(home.findViewById(R.id.tv_count));
        assertEquals(UsedStatisticsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aServerErrorShowsTheReloadControlWhichReloads() throws Exception {
        MagneoFixture.manage("magneo.home.error@example.com", "MAG10001");
        // Overwrites the device id saved by manage before the activity is built, so its first load
        // asks for a device this user has not bound.
        SPUtils.setParam(NeoApplication.getInstance().context(), SPUtils.MANAGER_MAGNIFIER_DID, "MAG99999");
        MagDetailsActivity home = Robolectric.buildActivity(MagDetailsActivity.class).setup().get();
        View reload = home.findViewById(R.id.iv_reloadBtn);
        TestSupport.idle(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.loading_error), text(home, R.id.tv_infor));
        assertEquals(home.getString(R.string.common_reload_reload), text(home, R.id.tv_infor2));

        // The bound id is restored before the click, and answered then holds once either the list
        // or the no-data text shows.
        SPUtils.setParam(NeoApplication.getInstance().context(), SPUtils.MANAGER_MAGNIFIER_DID, "MAG10001");
        reload.performClick();
        TestSupport.idle(() -> answered(home));
    }
}
