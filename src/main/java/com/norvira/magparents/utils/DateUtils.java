/*
 * Converts Unix timestamps to display strings and builds day and week ranges in seconds, returned
 * as StartEndTimeBean. Most stamp methods take seconds and multiply by 1000, but formatDate and
 * formatStamp take milliseconds, and the duration formatters take millisecond lengths. Each
 * formatter creates a new SimpleDateFormat, which uses the default time zone and locale. isToday
 * builds on getStartEndTime(1), and getweek uses getMondayPlus to find the start of the week.
 */
package com.norvira.magparents.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.StartEndTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * 得到当前时间戳 单位 秒
     *
     * @return
     */
    public static long getUnixStamp() {
        return System.currentTimeMillis() / 1000;
    }

    public static String getHourDate(long stamp) {
        // The stamp is in seconds and is multiplied by 1000 because SimpleDateFormat formats a
        // Number as milliseconds.
        return new SimpleDateFormat("HH:mm").format(stamp * 1000);
    }

    //get yestoryday string
    public static String getYestoryDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static String timeStampToStr(long stamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stamp * 1000);
    }


    public static String formatDate(long stamp) {
        // Unlike timeStampToStr, this method takes milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd").format(stamp);
    }

    /**
     * Takes Unix seconds; a null value throws on unboxing.
     */
    public static String getTimeString(Long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    public static String formatStamp(long stamp) {
        // Takes milliseconds and shows only the month and day.
        return new SimpleDateFormat("MM-dd").format(stamp);
    }


    @SuppressLint("SimpleDateFormat")
    public static String getDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 获取时间
     *
     * @param stamp
     * @return 15:45:30
     */
    public static String getTime(long stamp) {
        String time = null;
        // The full date-time is formatted and then split on whitespace to keep the part after the
        // space, e.g. 15:45:30. The result would be null only if no whitespace were found.
        String[] times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(stamp * 1000).split("\\s");
        if (times.length > 1) {
            time = times[1];
        }
        return time;
    }


    /**
     * 判断当前时间和给定时间戳的时间差，单位由 convertTime 的结果决定
     */
    public static int convertTimeToFormat(long timestamp) {
        long curTime = System.currentTimeMillis() / 1000;
        // Example: a stamp 7,200 s in the past makes convertTime return 2, so the result is 7200 /
        // 3600 = 2 hours. Differences under a minute and future stamps fall into bucket 0 and
        // return -1.
        long time = curTime - timestamp;
        switch (convertTime(timestamp)) {
            case 1:
                return (int) (time / 60);
            case 2:
                return (int) (time / 3600);
            case 3:
                return (int) (time / 3600 / 24);
            case 4:
                // Months are counted as 30 days and years as 12 of those, i.e. 360 days.
                return (int) (time / 3600 / 24 / 30);
            case 5:
                return (int) (time / 3600 / 24 / 30 / 12);
        }

        return -1;
    }

    /**
     * 判断当前时间和给定时间戳的时间大小
     */
    public static int convertTime(long timestamp) {
        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timestamp;
        // The bucket is picked from the elapsed seconds: 0 under a minute, 1 for minutes, 2 for
        // hours, 3 for days, 4 for 30-day months and 5 for 360-day years. A negative difference (a
        // future stamp) matches no branch and also returns 0.
        if (time < 60 && time >= 0) {
            return 0;
        } else if (time >= 60 && time < 3600) {
            return 1;
        } else if (time >= 3600 && time < 3600 * 24) {
            return 2;
        } else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
            return 3;
        } else if (time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
            return 4;
        } else if (time >= 3600 * 24 * 30 * 12) {
            return 5;
        }
        return 0;
    }


    /**
     * 判断当前时间和给定时间戳距离了多少分钟
     */
    public static String timeStampToFormat(long timestamp) {
        long curTime = System.currentTimeMillis() / 1000;
        long time = curTime - timestamp;
        // Whole minutes, truncated toward zero; a future stamp gives a negative number.
        return "" + (time / 60);
    }

    /**
     * 格式化时间长度（毫秒）为 xx小时xx分钟，不足一分钟时显示 < 1分钟
     * 当累积时长不大于0时 显示：
     * ：--小时--分钟
     *
     * @param total
     * @return
     */
    public static String formatTime(long total) {
        // A zero or negative total shows placeholder dashes in both the hour and minute places.
        if (total <= 0) {
            return "--" + NeoApplication.getInstance().context().getString(R.string.format_hours)
                    + "--" + NeoApplication.getInstance().context().getString(R.string.format_minutes);
        }
        long rest = total;
        // Whole days count as hours: 90,061,000 ms (1 d 1 h 1 m 1 s) shows as 25 hours 1 minute.
        long day = rest / (24 * 60 * 60 * 1000);
        rest = total - day * (24 * 60 * 60 * 1000);
        long hour = rest / (60 * 60 * 1000);
        rest -= hour * (60 * 60 * 1000);
        long minute = rest / (60 * 1000);
        rest -= minute * (60 * 1000);
        long second = rest / 1000;
        rest -= second * 1000;
        // Days are folded into hours only after every remainder has been taken from the day-free
        // rest.
        hour += day * 24;
        // summary: set minimum time length unit
        if (hour == 0 && minute == 0) {
            return "< 1" + NeoApplication.getInstance().context().getString(R.string.format_minutes);
        }
        String hourStr, minuteStr, secondStr, restStr;
        hourStr = hour >= 10 ? "" + hour : "" + hour;
        minuteStr = minute >= 10 ? "" + minute : "" + minute;
        secondStr = second >= 10 ? "" + second : "0" + second;
        restStr = rest >= 10 ? "" + secondStr : rest >= 100 ? secondStr : 0 + secondStr;

        // A zero part is left out: 3,600,000 ms shows only "1" with the hours unit, and 120,000 ms
        // shows only "2" with the minutes unit.
        return (hourStr.equals("0") ? "" : hourStr + NeoApplication.getInstance().context().getString(R.string.format_hours))
                + (minuteStr.equals("0") ? "" : minuteStr + NeoApplication.getInstance().context().getString(R.string.format_minutes));
    }

    /**
     * 时间长度（毫秒）中的小时部分
     *
     * @param total
     * @return
     */
    public static String getHour(long total) {
        if (total <= 0) {
            return "--";
        }
        long rest = total;
        long day = rest / (24 * 60 * 60 * 1000);
        rest = total - day * (24 * 60 * 60 * 1000);
        long hour = rest / (60 * 60 * 1000);
        rest -= hour * (60 * 60 * 1000);
        long minute = rest / (60 * 1000);
        rest -= minute * (60 * 1000);
        long second = rest / 1000;
        rest -= second * 1000;
        // Whole days are removed first, so this is the hour within the day: 90,000,000 ms (25 h)
        // gives "1", and an exact number of days gives "--".
        if (hour == 0) {
            return "--";
        }
        return String.valueOf(hour);
    }

    public static String getMinute(long total) {
        if (total <= 0) {
            return "--";
        }
        long rest = total;
        long day = rest / (24 * 60 * 60 * 1000);
        rest = total - day * (24 * 60 * 60 * 1000);
        long hour = rest / (60 * 60 * 1000);
        rest -= hour * (60 * 60 * 1000);
        long minute = rest / (60 * 1000);
        rest -= minute * (60 * 1000);
        long second = rest / 1000;
        rest -= second * 1000;
        // A length of only seconds gives "< 1". If there are also no seconds, e.g. whole days or
        // under a second, the result is "--". Otherwise it returns the minute within the hour,
        // e.g. 3,660,000 ms gives "1".
        if (hour == 0 && minute == 0 && second != 0) {
            return "< 1";
        }
        if (hour == 0 && minute == 0 && second == 0) {
            return "--";
        }
        return String.valueOf(minute);
    }

    public static int getAge(long eduStart, long currentTime) {
        // Both values must be in seconds because year is 365 days of seconds. The count starts at
        // 1, so a zero gap gives 1 and 400 days gives 2. A start after the current time gives 0.
        if (eduStart > currentTime) return 0;
        long total = currentTime - eduStart;
        long year = 60 * 60 * 24 * 365;
        return (int) (total / year) + 1;
    }

    /**
     * Range from this week's Monday 00:00:00 to today 23:59:59, in seconds; weeks start on Monday.
     */
    public static StartEndTimeBean getweek() {
        StartEndTimeBean timeBean = new StartEndTimeBean();
        // The offset is zero or negative, moving today back to this week's Monday.
        int mondayPlus = getMondayPlus(); // 当前日期距本周一的天数偏移
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.add(GregorianCalendar.DATE, mondayPlus);


        Date date = currentDate.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Milliseconds are not cleared, but dividing by 1000 drops them, so the start lands
        // exactly on 00:00:00.
        long startTime = calendar.getTimeInMillis() / 1000;

        // The end is today at 23:59:59, not the coming Sunday, so the range only covers days up to
        // today.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        long endTime = endCalendar.getTimeInMillis() / 1000;
        Log.i("DateUtils", "week startTime: " + DateUtils.timeStampToStr(startTime) + "   end: " + DateUtils.timeStampToStr(endTime));
        timeBean.setStartTime(startTime);
        timeBean.setEndTime(endTime);
        return timeBean;
    }

    /**
     * 计算从 (days - 1) 天前的开始到今天结束的时间范围，单位 秒
     *
     * @param days 包括今天在内的天数
     * @return
     */
    public static StartEndTimeBean getStartEndTime(int days) {
        StartEndTimeBean timeBean = new StartEndTimeBean();
        Calendar calendar = Calendar.getInstance();
        int myday = calendar.get(Calendar.DAY_OF_MONTH);
        Log.i("DateUtils", "myday:" + myday);
        // A day below 1 rolls back into the previous month because Calendar is lenient, e.g.
        // days 7 starts six days before today.
        calendar.set(Calendar.DAY_OF_MONTH, myday - (days - 1));//设置 天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // The leftover milliseconds are dropped by the division, as in getweek.
        long startTime = calendar.getTimeInMillis() / 1000;

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        long endTime = endCalendar.getTimeInMillis() / 1000;
        Log.i("DateUtils", "startTime:" + DateUtils.timeStampToStr(startTime) + "   end:" + DateUtils.timeStampToStr(endTime));

        timeBean.setStartTime(startTime);
        timeBean.setEndTime(endTime);
        return timeBean;

    }

    /**
     * Returns seconds for 00:05:00 on the day (days - 1) days before today.
     */
    public static long getDayInSeconds(int days) {
        Calendar calendar = Calendar.getInstance();
        // Same lenient day arithmetic as getStartEndTime: days 1 gives today at 00:05:00, and days
        // 3 gives two days ago at 00:05:00.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - (days - 1));//设置 天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 5);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    private static int getMondayPlus() {
        Calendar cd = Calendar.getInstance();
        // 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);// 获得今天是一周的第几天
        // DAY_OF_WEEK counts Sunday as 1, so Sunday goes back 6 days to Monday. Any other day uses
        // 2 - dayOfWeek, e.g. Wednesday (4) gives -2.
        if (dayOfWeek == 1) {
            return -6;
        } else {
            return 2 - dayOfWeek;
        }
    }

    /**
     * 判断传入的时间戳是不是在今天
     *
     * @param timeStamp
     * @return
     */
    public static boolean isToday(long timeStamp) {
        // A count of one day gives today's midnight-to-23:59:59 range in seconds.
        StartEndTimeBean timeBean = DateUtils.getStartEndTime(1);
        long startTime = timeBean.getStartTime();
        long endTime = timeBean.getEndTime();
        // Both bounds count: 00:00:00 and 23:59:59 are today.
        return (timeStamp >= startTime) && (timeStamp <= endTime);
    }
}
