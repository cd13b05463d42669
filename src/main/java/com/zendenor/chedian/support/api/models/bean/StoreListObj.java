/*
 * Holds a store entry with an id, a business name and a company id.
 */
package com.zendenor.chedian.support.api.models.bean;

public class StoreListObj extends BaseObj {
    int company_id;
    int id;
    String business_name;
    /**
     * The only constructor sets id and business_name. company_id stays 0 until setCompany_id is
     * called, and no no-argument constructor exists.
     */
    public StoreListObj(int id, String business_name) {
        this.id = id;
        this.business_name = business_name;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getId() {
        return id;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
