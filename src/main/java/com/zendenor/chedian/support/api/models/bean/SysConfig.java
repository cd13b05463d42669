/*
 * Holds one configuration record: the strings car_pre and wx_msg, an id, a company id and four int
 * settings, is_sg, is_wg, is_wx_kai and is_wx_yy, all read and written directly.
 */
package com.zendenor.chedian.support.api.models.bean;

public class SysConfig extends BaseObj {
    String car_pre;
    int company_id;
    int id;
    /**
     * These four are plain ints, not booleans, so the setters keep any value they receive. Nothing
     * here limits them to 0 or 1, and each defaults to 0 when never set.
     */
    int is_sg;
    int is_wg;
    int is_wx_kai;
    int is_wx_yy;
    String wx_msg;

    public String getCar_pre() {
        return car_pre;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_sg() {
        return is_sg;
    }

    public int getIs_wg() {
        return is_wg;
    }

    public int getIs_wx_kai() {
        return is_wx_kai;
    }

    public int getIs_wx_yy() {
        return is_wx_yy;
    }

    public String getWx_msg() {
        return wx_msg;
    }

    public void setCar_pre(String car_pre) {
        this.car_pre = car_pre;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_sg(int is_sg) {
        this.is_sg = is_sg;
    }

    public void setIs_wg(int is_wg) {
        this.is_wg = is_wg;
    }

    public void setIs_wx_kai(int is_wx_kai) {
        this.is_wx_kai = is_wx_kai;
    }

    public void setIs_wx_yy(int is_wx_yy) {
        this.is_wx_yy = is_wx_yy;
    }

    public void setWx_msg(String wx_msg) {
        this.wx_msg = wx_msg;
    }
}
