package com.zendenor.chedian.support.api.models.bean;

/**
 * One photo of an order: its image url and remark.
 */
public class OrderPhotoObj extends BaseObj {
    String url;
    String remark;

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
