/*
 * Holds one record of a card's project counts, extending BaseObj. Besides the plain accessors,
 * select_num can be stepped up or down by one, so a screen can keep a running selection count on
 * the object itself.
 */
package com.zendenor.chedian.support.api.models.bean;

public class PresentObj extends BaseObj {
    long addtime;
    int business_id;
    int card_id;
    String card_num;
    int id;
    int project_id;
    String project_name;
    /**
     * s_num, select_num and zs_num are plain ints that start at 0, and nothing here ties one to
     * another.
     */
    int s_num;
    int select_num;
    int type;
    int zs_num;

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getCard_id() {
        return card_id;
    }

    public String getCard_num() {
        return card_num;
    }

    public int getId() {
        return id;
    }

    public int getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public int getS_num() {
        return s_num;
    }

    public int getSelect_num() {
        return select_num;
    }

    public int getType() {
        return type;
    }

    public int getZs_num() {
        return zs_num;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Adds one to select_num with no upper bound; limits such as zs_num or s_num are not checked
     * here.
     */
    public void setNumAdd() {
        this.select_num = select_num + 1;
    }

    /**
     * Subtracts one with no lower bound, so from 0 a call leaves select_num at -1; callers must
     * guard against going below zero.
     */
    public void setNumSub() {
        this.select_num = select_num - 1;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setS_num(int s_num) {
        this.s_num = s_num;
    }

    public void setSelect_num(int select_num) {
        this.select_num = select_num;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZs_num(int zs_num) {
        this.zs_num = zs_num;
    }
}
