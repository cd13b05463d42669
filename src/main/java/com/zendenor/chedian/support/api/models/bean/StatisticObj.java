/*
 * Holds a set of counts and totals: four ints (cons, g_order_count, order_count, wait_cons) and
 * two strings (t_price, y_price), each with a direct getter and setter.
 */
package com.zendenor.chedian.support.api.models.bean;

public class StatisticObj extends BaseObj {
    /**
     * The int fields default to 0, so a getter cannot tell an unset count from a real zero. The
     * String fields default to null instead.
     */
    int cons;
    int g_order_count;
    int order_count;
    String t_price;
    int wait_cons;
    String y_price;

    public int getCons() {
        return cons;
    }

    public int getG_order_count() {
        return g_order_count;
    }

    public int getOrder_count() {
        return order_count;
    }

    public String getT_price() {
        return t_price;
    }

    public int getWait_cons() {
        return wait_cons;
    }

    public String getY_price() {
        return y_price;
    }

    public void setCons(int cons) {
        this.cons = cons;
    }

    public void setG_order_count(int g_order_count) {
        this.g_order_count = g_order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public void setT_price(String t_price) {
        this.t_price = t_price;
    }

    public void setWait_cons(int wait_cons) {
        this.wait_cons = wait_cons;
    }

    public void setY_price(String y_price) {
        this.y_price = y_price;
    }
}
