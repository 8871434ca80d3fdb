package com.bralavio.teacher.Mode.Data;

import java.util.List;

/**
 * One day of correction history and its time entries.
 */
public class LineHistoryData
{
    private String date;
    private List<TimeList> timeList;


    public String getDate()
    {
        return date;
    }

    public List<TimeList> getTimeList()
    {
        return timeList;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setTimeList(List<TimeList> timeList)
    {
        this.timeList = timeList;
    }

    /**
     * One entry of the day: a time and its status text.
     */
    public static class TimeList
    {
        private String time;
        private String status;


        public String getStatus()
        {
            return status;
        }

        public String getTime()
        {
            return time;
        }

        public void setStatus(String status)
        {
            this.status = status;
        }

        public void setTime(String time)
        {
            this.time = time;
        }
    }
}
