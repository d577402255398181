/*
 * Opens InAllTimeActivity for one app on a managed device and checks it against figures
 * MagneoFixture computes from the same data. These are today's date, today's hours and minutes,
 * the thirty-day total and today's log rows up to the saved server time. It then pulls the refresh
 * layout and waits for the reload to end. MagneoFixture.manage sets up the login and the managed
 * device before the page starts.
 */
package com.norvira.magparents.ui.magneo;

import static com.norvira.magparents.ui.magneo.MagneoFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.google.gson.JsonObject;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.SPUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InAllTimeActivityTest {

    /**
     * The package name handed to the page and used to filter usage and sessions in MagneoFixture.
     */
    private static final String PKG = "com.example.storytime";

    @Test
    public void showsTheAppsTotalsAndTodaysLogUpToTheServerTimeAndPullReloads() throws Exception {
        MagneoFixture.manage("magneo.app@example.com", "MAG10001");
        // A server time one minute ahead of now is saved before the page opens and marks the end
        // of today's log window.
        long serverTime = DateUtils.getUnixStamp() + 60;
        SPUtils.setParam(NeoApplication.getInstance().context(), SPUtils.SERVER_TIME, String.valueOf(serverTime));
        StatisticInfoBean.SubDataBean story = new StatisticInfoBean.SubDataBean();
        story.setAppname("Story Time");
        story.setApkname(PKG);
        Intent intent = new Intent(NeoApplication.getInstance().context(), InAllTimeActivity.class).putExtra("appName", story);
        InAllTimeActivity page = Robolectric.buildActivity(InAllTimeActivity.class, intent).setup().get();
        ListView log = page.findViewById(R.id.lv_log);
        // The page counts as loaded once the month total is filled and the log either has an
        // adapter or shows without_data, since a day with no sessions may leave the list without
        // an adapter.
        TestSupport.idle(() -> !text(page, R.id.txt_month_total).isEmpty()
                && (log.getAdapter() != null || page.getString(R.string.without_data).equals(text(page, R.id.tv_infor))));

        // getStartEndTime(1) and getStartEndTime(30) give the windows used for today's figures and
        // the month total.
        StartEndTimeBean today = DateUtils.getStartEndTime(1), month = DateUtils.getStartEndTime(30);
        // used returns seconds, and multiplying by 1000 gives the milliseconds DateUtils formats,
        // so 90 seconds becomes 90000.
        long day = MagneoFixture.used("MAG10001", PKG, today.getStartTime(), today.getEndTime()) * 1000;
        assertEquals("Story Time", text(page, R.id.tv_topBar_Title));
        assertEquals(DateUtils.getDate(new Date()), text(page, R.id.txt_today));
        assertEquals(DateUtils.getHour(day), text(page, R.id.tv_today_hour));
        assertEquals(DateUtils.getMinute(day), text(page, R.id.tv_today_minni));
        assertEquals(DateUtils.formatTime(MagneoFixture.used("MAG10001", PKG, month.getStartTime(), month.getEndTime()) * 1000), text(page, R.id.txt_month_total));

        List<JsonObject> entries = MagneoFixture.sessions("MAG10001", PKG, today.getStartTime(), serverTime);
        ListAdapter rows = log.getAdapter();
        // With no adapter the list counts as zero rows, which matches an empty session list.
        assertEquals(entries.size(), rows == null ? 0 : rows.getCount());
        for (int i = 0; i < entries.size(); i++) {
            // Each row is built straight from the adapter, so rows that are not on screen are
            // checked too.
            TextView text = rows.getView(i, null, log).findViewById(R.id.tv_log_text);
            // Each row's text equals the achievement field of the session at the same position.
            assertEquals(entries.get(i).get("achievement").getAsString(), text.getText().toString());
        }

        MaterialRefreshLayout refresh = page.findViewById(R.id.m_refresh);
        // pull must start a refresh at once; the wait that follows holds until the reload has
        // finished.
        refresh.pull();
        assertTrue(refresh.isRefreshing());
        TestSupport.idle(() -> !refresh.isRefreshing());
    }
}
