/*
 * Checks the device home screen: the title, today's hour and minute, the seven-day total, and a
 * photo wall made of two child views per day, each expected value recomputed from the JSON data
 * through MagneoFixture. The first test then taps help, free trial, details, the head icon and the
 * first wall date, checking which activity each one starts, and ends with the fixture's
 * pull-to-reload of the wall. The second test uses a device with no use and no photos and expects
 * dashes and the empty photo view. It then clears sex and birthday in preferences and checks that
 * the head icon still opens the device profile.
 */
package com.norvira.magparents.ui.magneo;

import static com.norvira.magparents.ui.magneo.MagneoFixture.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.ui.chat.DeviceDetailsActivity;
import com.norvira.magparents.ui.web.WebActivity;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.SPUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MagManagerActivityTest {

    @Test
    public void showsTodayTheWeekAndTheWallByDayOpensLinksAndPullReloads() throws Exception {
        MagneoFixture.manage("magneo.manager@example.com", "MAG10001");
        MagManagerActivity manager = Robolectric.buildActivity(MagManagerActivity.class).setup().get();
        LinearLayout wall = manager.findViewById(R.id.picture_content);
        StartEndTimeBean today = DateUtils.getStartEndTime(1), week = DateUtils.getweek();
        // Converted to milliseconds once here, so the hour and minute helpers below take todayUsed
        // as it is.
        long todayUsed = MagneoFixture.used("MAG10001", null, today.getStartTime(), today.getEndTime()) * 1000;
        // Expected text is the seven-day prefix string followed by formatTime of the seven-day
        // total in milliseconds.
        String weekText = manager.getString(R.string.last_seven_days_used)
                + DateUtils.formatTime(MagneoFixture.used("MAG10001", null, week.getStartTime(), week.getEndTime()) * 1000);
        // The wall holds a date header plus a grid for each day, hence 2 * days.size() children;
        // the first key of days is taken as the wall's first day.
        Map<String, Integer> days = MagneoFixture.photoDays("MAG10001");
        TestSupport.idle(() -> weekText.equals(text(manager, R.id.tv_total_week)) && wall.getChildCount() == 2 * days.size());

        assertEquals("Lily", text(manager, R.id.tv_topBar_Title));
        assertEquals(DateUtils.getHour(todayUsed), text(manager, R.id.tv_today_hour));
        assertEquals(DateUtils.getMinute(todayUsed), text(manager, R.id.tv_today_minni));
        String first = days.keySet().iterator().next();
        // The first header reads the today string when its date is today, otherwise the raw
        // yyyy-MM-dd date.
        assertEquals(first.equals(DateUtils.getTodayDate()) ? manager.getString(R.string.today) : first,
                ((TextView) wall.getChildAt(0).findViewById(R.id.txt_time)).getText().toString());
        // The cast unboxes the Integer; without it, a call mixing Integer and int would be
        // ambiguous between the long and Object overloads of assertEquals.
        assertEquals((int) days.get(first), ((GridView) wall.getChildAt(1)).getAdapter().getCount());

        // One shadow serves for all taps, because getNextStartedActivity hands out each started
        // intent once, in order; that is why every tap is checked straight after it.
        ShadowActivity shadow = shadowOf(manager);
        TestSupport.tap(manager.findViewById(R.id.layoutHelp));
        Intent help = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(manager.getString(R.string.help_centre), help.getStringExtra("title"));
        TestSupport.tap(manager.findViewById(R.id.layoutFree));
        assertEquals(manager.getString(R.string.try_free), shadow.getNextStartedActivity().getStringExtra("title"));
        TestSupport.tap(manager.findViewById(R.id.layoutDetal));
        assertEquals(MagDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        TestSupport.tap(manager.findViewById(R.id.ic_head));
        assertEquals(DeviceDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The wall's first child is the date header, and clicking it opens the full photo screen.
        wall.getChildAt(0).performClick();
        assertEquals(PictureDetailsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        MagneoFixture.pullReloadsWall(manager, wall, days.size());
    }

    @Test
    public void aDeviceWithoutUseOrPhotosShowsTheEmptyStateAndWithoutAgeOpensItsProfile() throws Exception {
        MagneoFixture.manage("magneo.manager.empty@example.com", "MAG10003");
        MagManagerActivity manager = Robolectric.buildActivity(MagManagerActivity.class).setup().get();
        // With no use at all, the expected week text is the prefix followed by formatTime(0).
        String none = manager.getString(R.string.last_seven_days_used) + DateUtils.formatTime(0);
        TestSupport.idle(() -> manager.findViewById(R.id.ll_no_photo).getVisibility() == View.VISIBLE
                && none.equals(text(manager, R.id.tv_total_week)));
        // A day without use shows dashes rather than zeros.
        assertEquals("--", text(manager, R.id.tv_today_hour));
        assertEquals("--", text(manager, R.id.tv_today_minni));

        // A device record without sex and birthday leaves them empty; its profile still opens.
        SPUtils.setParam(manager, SPUtils.MANAGER_MAGNIFIER_SEX, "");
        SPUtils.setParam(manager, SPUtils.MANAGER_MAGNIFIER_BIRTHDAY, "");
        // A fresh activity is built so that setup runs again with the cleared preference values.
        MagManagerActivity again = Robolectric.buildActivity(MagManagerActivity.class).setup().get();
        TestSupport.tap(again.findViewById(R.id.ic_head));
        assertEquals(DeviceDetailsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
