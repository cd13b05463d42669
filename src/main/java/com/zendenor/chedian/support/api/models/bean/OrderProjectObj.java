/*
 * Holds one project line of an order, with plain getters and setters over package-access fields.
 * Besides addtime it has three more long time values. The price getters trim ".00" and need their
 * field set first. getStatusString turns the numeric s_status into a display label, so changing
 * the status codes means updating that switch along with any code that sets s_status.
 */
package com.zendenor.chedian.support.api.models.bean;

public class OrderProjectObj extends BaseObj {
    long addtime;
    int business_id;
    int company_id;
    int id;
    long notice_time;
    int num;
    int order_id;
    String price;
    int project_id;
    String project_name;
    String remark;
    int s_status;
    long sg_time;
    int taocan_project_id;
    long wg_time;
    String xinghao;
    String y_price;
    String zk_price;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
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
        // No null guard here: price, y_price and zk_price must be set before their getters run, or
        // they throw NullPointerException. A stored "120.00" gives "120".
        return price.replace(".00", "");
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

    // 施工状态
    public String getStatusString() {
        // Starts as "", so any s_status outside 0 to 2, negatives included, yields an empty label
        // rather than an exception.
        String str = "";
        // Each case sets its label and breaks, so exactly one label applies; for example, s_status
        // 1 returns the second label. There is no default branch, which is why the initial empty
        // string survives for unknown codes.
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

    public String getXinghao() {
        return xinghao;
    }

    public String getY_price() {
        return y_price.replace(".00", "");
    }

    public String getZk_price() {
        return zk_price.replace(".00", "");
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
     * No range check: values other than 0, 1 and 2 are stored as given and only show up as an
     * empty label in getStatusString.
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

    public void setXinghao(String xinghao) {
        this.xinghao = xinghao;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }

    public void setZk_price(String zk_price) {
        this.zk_price = zk_price;
    }
}
