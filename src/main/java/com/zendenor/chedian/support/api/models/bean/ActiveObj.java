/*
 * Holds one activity record as plain mutable state, extending BaseObj: every field has a getter
 * and setter that read or write it directly, with no checks or conversion. ActiveListActivity
 * reads the title and both times to fill a row, the id to delete it, and the url, explain text and
 * img1 to open the share page.
 */
package com.zendenor.chedian.support.api.models.bean;

public class ActiveObj extends BaseObj {

    /**
     * The start and end times are longs that the list formats with the yyyy-MM-dd pattern; if
     * never set they stay 0.
     */
    long activity_end_t;
    String activity_explain;
    String activity_rule;
    long activity_start_t;
    String activity_title;
    long addtime;
    int business_id;
    /**
     * The id is the value the list sends in the delete request for this activity.
     */
    int id;
    String img1;
    String img2;
    /**
     * The url is the page the share screen loads and then shares.
     */
    String url;

    public long getActivity_end_t() {
        return activity_end_t;
    }

    public String getActivity_explain() {
        return activity_explain;
    }

    public String getActivity_rule() {
        return activity_rule;
    }

    public long getActivity_start_t() {
        return activity_start_t;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getId() {
        return id;
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getUrl() {
        return url;
    }

    public void setActivity_end_t(long activity_end_t) {
        this.activity_end_t = activity_end_t;
    }

    public void setActivity_explain(String activity_explain) {
        this.activity_explain = activity_explain;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    public void setActivity_start_t(long activity_start_t) {
        this.activity_start_t = activity_start_t;
    }

    public void setActivity_title(String activity_title) {
        this.activity_title = activity_title;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg1(String img1) {
        this.img1 = img1;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
