/*
 * Models one page of a response: page number, page size, page count and the newest creation time
 * on the page, with todayTask and list kept as raw Gson JsonElement trees. Three inner classes are
 * typed counterparts for nested objects, and they also keep their own nested lists as JsonElement,
 * so each level is converted separately by whoever reads it. Three getters change values on the
 * way out: getLibaryFlag turns an int into a boolean, getCostTime clamps negatives to zero and
 * getTeacherImg adds a fixed host in front of the stored path.
 */
package com.bralavio.teacher.Mode.Data;

import com.google.gson.JsonElement;

public class HouseFeedBackTaskData {
    private int pageNo;//	当前页码
    private int pageSize;//每页的大小
    private int pages;//	最大的页码
    private  String maxCreateTime;//改页中的数据最大时间
    /**
     * Kept unparsed, so the caller converts todayTask and list itself, and either is null when
     * absent.
     */
    private JsonElement todayTask;
    private JsonElement list;

    public JsonElement getList() {
        return list;
    }

    public String getMaxCreateTime() {
        return maxCreateTime;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    public JsonElement getTodayTask() {
        return todayTask;
    }

    public void setList(JsonElement list) {
        this.list = list;
    }

    public void setMaxCreateTime(String maxCreateTime) {
        this.maxCreateTime = maxCreateTime;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setTodayTask(JsonElement todayTask) {
        this.todayTask = todayTask;
    }

    @Override
    public String toString() {
        // Joins the parts with no separators and prints pages under the label total; for example
        // pages=3, pageNo=1, pageSize=10 gives "...total:3pageNo:1pageSize:10...", and a null
        // element prints as null.
        return "todayTask:"+todayTask+"total:"+pages+"pageNo:"+pageNo+"pageSize:"+pageSize+"maxCreateTime:"+maxCreateTime+"list:"+list;
    }

    /**
     * An inner (non-static) class, so creating one with new needs an enclosing
     * HouseFeedBackTaskData instance; the same holds for SubjectTaskList and TodayTask.
     */
    public class SujectTaskObject{
        private  String teacherName;//导师姓名
        private String pushId;//主键id
        private  String teacherImg;//导师头像
        private  String date;//时间
        private  String week;//周几
        private  String teacherAdvice;//给家长的建议
        private int libaryFlag;//备课状态
        private JsonElement parentalConcern;//	家长关注点
        private JsonElement subjectTaskList;//学生任务列表

        public String getDate() {
            return date;
        }

        /**
         * Returns true only when the stored int is exactly 1, so 0, 2 and -1 all read as false,
         * while the setter still takes the raw int.
         */
        public boolean  getLibaryFlag() {
            return libaryFlag==1?true:false;
        }

        public JsonElement getParentalConcern() {
            return parentalConcern;
        }

        public String getPushId() {
            return pushId;
        }

        public JsonElement getSubjectTaskList() {
            return subjectTaskList;
        }

        public String  getTeacherAdvice() {
            return teacherAdvice;
        }

        /**
         * Adds the stored path straight after a fixed host string with nothing in between, so any
         * slash must come from the stored value; a null teacherImg yields the host followed by the
         * text null.
         */
        public String getTeacherImg() {
            return "https://img.cdn.example"+teacherImg;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getWeek() {
            return week;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setLibaryFlag(int libaryFlag) {
            this.libaryFlag = libaryFlag;
        }

        public void setParentalConcern(JsonElement parentalConcern) {
            this.parentalConcern = parentalConcern;
        }

        public void setPushId(String pushId) {
            this.pushId = pushId;
        }

        public void setSubjectTaskList(JsonElement subjectTaskList) {
            this.subjectTaskList = subjectTaskList;
        }

        public void setTeacherAdvice(String teacherAdvice) {
            this.teacherAdvice = teacherAdvice;
        }

        public void setTeacherImg(String teacherImg) {
            this.teacherImg = teacherImg;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public void setWeek(String week) {
            this.week = week;
        }
    }
    public class SubjectTaskList{
        /**
         * Both times are strings kept in whatever format they arrive; costTime is the only numeric
         * field.
         */
        private  String homeworkTime;//	推送时间
        private  int status;//	该科目辅导状态
        private  String subject;//	科目
        private String startTime;//开始时间
        private  int costTime ;//花费时间

        public int getCostTime() {
            // Clamps at zero: a stored -5 returns 0, 0 returns 0 and 12 returns 12, while the
            // field itself keeps the negative value.
            return costTime>0?costTime:0;
        }

        public String getHomeworkTime() {
            return homeworkTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public String getSubject() {
            return subject;
        }

        public void setCostTime(int costTime) {
            this.costTime = costTime;
        }

        public void setHomeworkTime(String homeworkTime) {
            this.homeworkTime = homeworkTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }
    }
    public class TodayTask{
        private boolean finishFlag;//是否完成标识
        private JsonElement subjectTaskList;//学生任务列表
        /**
         * Both nested values stay as JsonElement and are null when missing; finishFlag defaults to
         * false.
         */
        private  JsonElement sujectTaskObject;

        public JsonElement getSubjectTaskList() {
            return subjectTaskList;
        }

        public JsonElement getSujectTaskObject() {
            return sujectTaskObject;
        }

        public boolean isFinishFlag() {
            return finishFlag;
        }

        public void setFinishFlag(boolean finishFlag) {
            this.finishFlag = finishFlag;
        }

        public void setSubjectTaskList(JsonElement subjectTaskList) {
            this.subjectTaskList = subjectTaskList;
        }

        public void setSujectTaskObject(JsonElement sujectTaskObject) {
            this.sujectTaskObject = sujectTaskObject;
        }
    }
}
