/*
 * Holds one entry of a per-car list that ties a car, company and order to next_time, now_time and
 * the in_lc and no_lc counts. All values are stored and returned unchanged. in_lc and no_lc are
 * ints here, while BaoYangObj keeps fields of the same names as Strings, so copying between the
 * two types needs a parse or format step.
 */
package com.zendenor.chedian.support.api.models.bean;

public class BaoYangListObj extends BaseObj {

    int car_id;
    int company_id;
    int order_id;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    long next_time;
    int in_lc;
    int no_lc;
    long now_time;

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public long getNext_time() {
        return next_time;
    }

    public void setNext_time(long next_time) {
        this.next_time = next_time;
    }

    public int getIn_lc() {
        return in_lc;
    }

    public void setIn_lc(int in_lc) {
        this.in_lc = in_lc;
    }

    public int getNo_lc() {
        return no_lc;
    }

    public void setNo_lc(int no_lc) {
        this.no_lc = no_lc;
    }

    public long getNow_time() {
        return now_time;
    }

    public void setNow_time(long now_time) {
        this.now_time = now_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * id and remark are declared after their accessors; Java fields are visible throughout the
     * class, so this order does not matter.
     */
    int id;
    String remark;
}
