/*
 * Represents one work item of an order, with prices as text, a nested CardCarObj for the vehicle
 * and several long timestamps, exposed through plain getters and setters on top of BaseObj. The
 * only derived value is getStatusString, which turns the numeric s_status into a display label.
 * setS_status and getS_status work with the raw code.
 */
package com.zendenor.chedian.support.api.models.bean;

public class WorkOrderObj extends BaseObj {

    int id;
    int order_id;
    int business_id;
    /**
     * price, y_price and zk_price are all text and are returned exactly as stored, without the
     * ".00" trimming that some other beans apply.
     */
    String price;
    String y_price;
    String zk_price;
    /**
     * The nested object is held by reference: getCar returns the same instance that setCar stored,
     * or null if none was set.
     */
    CardCarObj car;

    int company_id;
    int num;
    String remark;
    String project_name;

    int s_status;
    /**
     * sg_time, addtime, wg_time and notice_time are long values. This class neither orders them
     * nor checks them against s_status.
     */
    long sg_time;
    long addtime;

    int taocan_project_id;
    int project_id;
    long wg_time;
    long notice_time;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public CardCarObj getCar() {
        return car;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public long getNotice_time() {
        return notice_time;
    }

    public int getNum() {
        return num;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getPrice() {
        return price;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRemark() {
        return remark;
    }

    public int getS_status() {
        return s_status;
    }

    public long getSg_time() {
        return sg_time;
    }

    public String getStatusString() {
        // The label starts as the empty string, so a code outside 0 to 2, such as 3 or -1, returns
        // "" rather than a label.
        String str = "";
        switch (s_status) {
            case 0:
                str = "待作业";
                break;
            case 1:
                str = "作业中";
                break;
            case 2:
                str = "已完工";
                break;
        }

        return str;
    }

    public int getTaocan_project_id() {
        return taocan_project_id;
    }

    public long getWg_time() {
        return wg_time;
    }

    public String getY_price() {
        return y_price;
    }

    public String getZk_price() {
        return zk_price;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCar(CardCarObj car) {
        this.car = car;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotice_time(long notice_time) {
        this.notice_time = notice_time;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Any int is accepted here. getStatusString gives a label only for 0, 1 and 2 and returns an
     * empty string for every other code.
     */
    public void setS_status(int s_status) {
        this.s_status = s_status;
    }

    public void setSg_time(long sg_time) {
        this.sg_time = sg_time;
    }

    public void setTaocan_project_id(int taocan_project_id) {
        this.taocan_project_id = taocan_project_id;
    }

    public void setWg_time(long wg_time) {
        this.wg_time = wg_time;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }

    public void setZk_price(String zk_price) {
        this.zk_price = zk_price;
    }
}
