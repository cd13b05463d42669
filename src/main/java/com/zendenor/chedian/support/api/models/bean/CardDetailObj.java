/*
 * Groups the data of one card: the VipCardObj itself plus lists of CardCarObj, TaoCanObj and
 * PresentObj entries. Every field is null until set. The getters hand back the same list objects
 * that were stored, so changes made through a returned list show up in this object.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

/**
 * 会员卡详情信息
 */
public class CardDetailObj extends BaseObj {
    VipCardObj card;
    List<CardCarObj> card_car;
    List<TaoCanObj> taocan;
    List<PresentObj> present;

    public CardDetailObj() {
    }

    public VipCardObj getCard() {
        return card;
    }

    public List<CardCarObj> getCard_car() {
        return card_car;
    }

    public List<PresentObj> getPresent() {
        return present;
    }

    public List<TaoCanObj> getTaocan() {
        return taocan;
    }

    public void setCard(VipCardObj card) {
        this.card = card;
    }

    public void setCard_car(List<CardCarObj> card_car) {
        this.card_car = card_car;
    }

    public void setPresent(List<PresentObj> present) {
        this.present = present;
    }

    public void setTaocan(List<TaoCanObj> taocan) {
        this.taocan = taocan;
    }
}
