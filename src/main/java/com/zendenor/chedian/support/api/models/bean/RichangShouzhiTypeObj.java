/*
 * Holds a named type entry with an id, a company id, an add time, a remark and an int is_system,
 * plus one nested ShouzhiObj reached through getSz and setSz. Every accessor reads or writes its
 * field directly, with no checks.
 */
package com.zendenor.chedian.support.api.models.bean;

public class RichangShouzhiTypeObj extends BaseObj {
    long addtime;
    int company_id;
    int id;
    int is_system;
    String name;
    String remark;
    /**
     * Stays null until setSz is called, and getSz returns the stored reference as is.
     */
    ShouzhiObj sz;

    public long getAddtime() {
        return addtime;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public int getIs_system() {
        return is_system;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public ShouzhiObj getSz() {
        return sz;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_system(int is_system) {
        this.is_system = is_system;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSz(ShouzhiObj sz) {
        this.sz = sz;
    }
}
