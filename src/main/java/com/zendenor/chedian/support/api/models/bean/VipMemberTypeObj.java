/*
 * Describes one member card type by id, company, name, price, two int flags, a remake text and a
 * time, set and read through plain accessors on top of BaseObj with no derived values.
 */
package com.zendenor.chedian.support.api.models.bean;

public class VipMemberTypeObj extends BaseObj {

    int id;
    int company_id;
    /**
     * is_system and is_year are int codes that this class neither checks nor interprets, so any
     * int is stored as given.
     */
    int is_system;
    String name;
    int is_year;
    /**
     * price is text, like the prices in the other beans, so callers must parse it before doing
     * arithmetic.
     */
    String price;
    String remake;
    long addtime;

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

    public int getIs_year() {
        return is_year;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getRemake() {
        return remake;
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

    public void setIs_year(int is_year) {
        this.is_year = is_year;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemake(String remake) {
        this.remake = remake;
    }
}
