/*
 * Groups three lists into one object: ChongzhiObj entries, UserCardObj entries and XiaofeiObj
 * entries. Each list stays null until it is set. The getters return the stored list itself, so
 * changes made through a returned list affect this object.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.util.List;

public class CZXFObj extends BaseObj {

    List<ChongzhiObj> cz_list;
    List<UserCardObj> user_card_list;
    List<XiaofeiObj> xf_list;

    public List<ChongzhiObj> getCz_list() {
        return cz_list;
    }

    public void setCz_list(List<ChongzhiObj> cz_list) {
        this.cz_list = cz_list;
    }

    public List<UserCardObj> getUser_card_list() {
        return user_card_list;
    }

    public void setUser_card_list(List<UserCardObj> user_card_list) {
        this.user_card_list = user_card_list;
    }

    public List<XiaofeiObj> getXf_list() {
        return xf_list;
    }

    public void setXf_list(List<XiaofeiObj> xf_list) {
        this.xf_list = xf_list;
    }
}
