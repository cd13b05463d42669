/*
 * Holds a short record of an id, car number, card number, user name and price text, with plain
 * accessors on top of BaseObj.
 */
package com.zendenor.chedian.support.api.models.bean;

public class XiaofeiObj extends BaseObj{

    int id;
    String car_num;
    String card_num;
    String user_name;
    String xf_price;

    public String getCar_num() {
        return car_num;
    }

    public String getCard_num() {
        return card_num;
    }

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getXf_price() {
        // Removes every ".00" from the text, so "58.00" reads as "58". A null xf_price makes this
        // call throw NullPointerException.
        return xf_price.replace(".00","");
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setXf_price(String xf_price) {
        this.xf_price = xf_price;
    }
}
