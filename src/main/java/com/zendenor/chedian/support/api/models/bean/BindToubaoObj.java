/*
 * Holds a real name and an enterprise name as two independent strings with plain accessors.
 */
package com.zendenor.chedian.support.api.models.bean;

public class BindToubaoObj extends BaseObj {

    String realname;

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    String enterpriseName;
}
