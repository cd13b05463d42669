/*
 * Holds a Baoxian record for an order, keyed by id and order_id, with remark and company_id
 * alongside. Its buy, start and end times are kept as long values behind plain getters and setters
 * with no checks, so nothing here enforces that start_time comes before end_time.
 */
package com.zendenor.chedian.support.api.models.bean;

public class CarBaoxianObj extends BaseObj {
    int id;
    int order_id;
    String remark;
    int company_id;
    /**
     * The three times are stored exactly as passed in; their unit and starting point depend on
     * whoever fills them.
     */
    long buy_time;
    long start_time;
    long end_time;

    public long getBuy_time() {
        return buy_time;
    }

    public int getCompany_id() {
        return company_id;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getId() {
        return id;
    }
    public int getOrder_id() {
        return order_id;
    }

    public String getRemark() {
        return remark;
    }

    public void setBuy_time(long buy_time) {
        this.buy_time = buy_time;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }
}
