/*
 * Holds one reservation row: id, car number, mobile, project name, requested time, time added and
 * reply state. Each field has a plain getter and setter, with no parsing or validation.
 */
package com.zendenor.chedian.support.api.models.bean;

/**
 * A customer reservation. addtime is in seconds; to_time is the text the server sends.
 * is_replay is 0 until the shop has replied.
 */
public class YuYueObj extends BaseObj {
    int id;
    String car_num;
    String mobile;
    String project_name;
    /**
     * Stored as a String and never parsed here, unlike addtime, which is a long.
     */
    String to_time;
    /**
     * Seconds, so multiply by 1000 for milliseconds: 60 becomes 60000.
     */
    long addtime;
    int is_replay;

    public long getAddtime() {
        return addtime;
    }

    public String getCar_num() {
        return car_num;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the raw int; this class does not turn it into a boolean.
     */
    public int getIs_replay() {
        return is_replay;
    }

    public String getMobile() {
        return mobile;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_replay(int is_replay) {
        this.is_replay = is_replay;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }
}
