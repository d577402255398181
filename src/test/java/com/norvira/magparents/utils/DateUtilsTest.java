/*
 * Checks DateUtils against times built by the at helper in the default time zone, with English
 * unit text through the en qualifier. One test covers day ranges, the current week, day offsets
 * and isToday. The other covers duration text and the formatting of a timestamp from today.
 */
package com.norvira.magparents.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norvira.magparents.bean.result.StartEndTimeBean;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class DateUtilsTest {

    private static long at(int daysBack, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        // Milliseconds keep their current value, but dividing by 1000 drops them, so the result is
        // whole seconds.
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void rangesRunFromTheStartOfTheFirstDayToTheEndOfToday() {
        long endOfToday = at(0, 23, 59, 59);
        for (int days : new int[]{1, 7, 30}) {
            StartEndTimeBean range = DateUtils.getStartEndTime(days);
            // A range of n days runs from midnight n-1 days back to 23:59:59 today, so 7 covers
            // six earlier days plus today.
            assertEquals("start of " + days, at(days - 1, 0, 0, 0), range.getStartTime());
            assertEquals("end of " + days, endOfToday, range.getEndTime());
        }
        StartEndTimeBean week = DateUtils.getweek();
        Calendar monday = Calendar.getInstance();
        monday.setTimeInMillis(week.getStartTime() * 1000);
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        // The week starts on a Monday after midnight seven days back and no later than today's
        // midnight.
        assertTrue(week.getStartTime() > at(7, 0, 0, 0) && week.getStartTime() <= at(0, 0, 0, 0));
        assertEquals(endOfToday, week.getEndTime());

        // getDayInSeconds(n) is 00:05:00 on the day n-1 days back: 1 gives today, 7 gives six days
        // back.
        assertEquals(at(0, 0, 5, 0), DateUtils.getDayInSeconds(1));
        assertEquals(at(6, 0, 5, 0), DateUtils.getDayInSeconds(7));
        assertTrue(DateUtils.isToday(at(0, 12, 0, 0)));
        assertFalse(DateUtils.isToday(at(1, 12, 0, 0)));
    }

    @Test
    public void durationsShowHoursAndMinutesAndStampsTheirDate() {
        assertEquals("-- h -- min", DateUtils.formatTime(0));
        assertEquals("< 1 min", DateUtils.formatTime(30_000));
        assertEquals("2 h 15 min", DateUtils.formatTime((2 * 3600 + 15 * 60) * 1000L));
        assertEquals("45 min", DateUtils.formatTime(45 * 60 * 1000L));
        // 90,061,000 ms is 25 h 1 min 1 s: hours go past 24 and the leftover second is dropped.
        assertEquals("25 h 1 min", DateUtils.formatTime(90_061_000L));
        assertEquals("2", DateUtils.getHour((2 * 3600 + 15 * 60) * 1000L));
        assertEquals("15", DateUtils.getMinute((2 * 3600 + 15 * 60) * 1000L));
        assertEquals("--", DateUtils.getHour(45 * 60 * 1000L));
        assertEquals("< 1", DateUtils.getMinute(30_000));
        assertEquals("--", DateUtils.getMinute(-1));

        long noon = at(0, 12, 34, 56);
        assertEquals(DateUtils.getTodayDate(), DateUtils.getTimeString(noon));
        // formatStamp takes milliseconds, hence noon * 1000, and gives today's date text without
        // its first five characters.
        assertEquals(DateUtils.getTodayDate().substring(5), DateUtils.formatStamp(noon * 1000));
        assertEquals("12:34", DateUtils.getHourDate(noon));
        assertEquals("12:34:56", DateUtils.getTime(noon));
    }
}
