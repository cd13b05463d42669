/*
 * Holds one record with two business ids, two person-name strings, text fields, a status and two
 * timestamps as mutable state; each getter returns its field unchanged and each setter overwrites
 * it.
 */
package com.zendenor.chedian.support.api.models.bean;

public class DailyTaskObj extends BaseObj{

    String name;
    String n_content;
    String remark;
    /**
     * n_time and addtime are long and read 0 until set.
     */
    long n_time;
    /**
     * do_business_id and business_id are stored apart from the do_real_name and real_name strings;
     * changing an id never updates the matching name, so callers must keep each pair consistent.
     */
    int do_business_id;
    int company_id;
    int business_id;
    long addtime;
    /**
     * status is an int with no constants or bounds defined in this class, so any integer is
     * accepted.
     */
    int status;
    int id;
    String real_name;
    String do_real_name;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getDo_business_id() {
        return do_business_id;
    }

    public String getDo_real_name() {
        return do_real_name;
    }

    public int getId() {
        return id;
    }

    public String getN_content() {
        return n_content;
    }

    public long getN_time() {
        return n_time;
    }

    public String getName() {
        return name;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setDo_business_id(int do_business_id) {
        this.do_business_id = do_business_id;
    }

    public void setDo_real_name(String do_real_name) {
        this.do_real_name = do_real_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setN_content(String n_content) {
        this.n_content = n_content;
    }

    public void setN_time(long n_time) {
        this.n_time = n_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
