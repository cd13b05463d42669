/*
 * Combines two counts with a list of CardCarObj and a list of VipCardObj, whose getters return the
 * stored lists themselves.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class KuaiChaObj extends BaseObj {

    /**
     * The counts are stored apart from the lists, so nothing keeps car_num equal to car_list's
     * size or user_card_num equal to card_list's.
     */
    int user_card_num;
    int car_num;
    List<CardCarObj> car_list;
    List<VipCardObj> card_list;

    public List<CardCarObj> getCar_list() {
        return car_list;
    }

    public int getCar_num() {
        return car_num;
    }

    public List<VipCardObj> getCard_list() {
        return card_list;
    }

    public int getUser_card_num() {
        return user_card_num;
    }

    public void setCar_list(List<CardCarObj> car_list) {
        this.car_list = car_list;
    }

    public void setCar_num(int car_num) {
        this.car_num = car_num;
    }

    public void setCard_list(List<VipCardObj> card_list) {
        this.card_list = card_list;
    }

    public void setUser_card_num(int user_card_num) {
        this.user_card_num = user_card_num;
    }
}
