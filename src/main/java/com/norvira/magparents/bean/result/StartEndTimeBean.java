package com.norvira.magparents.bean.result;

/**
 * A time range in Unix seconds, as DateUtils builds it for the statistics queries.
 */
public class StartEndTimeBean {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
