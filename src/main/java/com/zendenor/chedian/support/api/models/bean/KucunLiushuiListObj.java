/*
 * Holds one stock movement row with many id fields, three counts, a type and a cat code, and text
 * fields as mutable state. Each getter returns its field unchanged and each setter overwrites it,
 * so the class computes nothing from these values.
 */
package com.zendenor.chedian.support.api.models.bean;

public class KucunLiushuiListObj extends BaseObj {

    /**
     * sid, rid, source_id, product_id and the other id fields are independent ints; none is
     * checked against another, and 0 is both the default and a storable value.
     */
    int sid;
    int business_id;
    /**
     * type and cat are plain ints with no constants or bounds defined here.
     */
    int type;
    int cat;
    int id;
    /**
     * c_count, a_count and f_count are stored separately; no sum or difference between them is
     * computed or checked, and each holds any int, including a negative one.
     */
    int c_count;
    int a_count;
    int f_count;
    /**
     * addtime is long and reads 0 until set.
     */
    long addtime;
    int product_id;
    int rid;
    int company_id;
    /**
     * source_text is stored apart from source_id and is not derived from it, so changing one
     * leaves the other as it was.
     */
    String source_text;
    String car_num;
    int source_id;
    /**
     * supplier, remark, real_name and car_num are strings kept as given and default to null.
     */
    String supplier;
    String remark;
    String real_name;


    public int getA_count() {
        return a_count;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getC_count() {
        return c_count;
    }

    public String getCar_num() {
        return car_num;
    }

    public int getCat() {
        return cat;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getF_count() {
        return f_count;
    }

    public int getId() {
        return id;
    }

    public int getProduct_id() {
        return product_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getRemark() {
        return remark;
    }

    public int getRid() {
        return rid;
    }

    public int getSid() {
        return sid;
    }

    public int getSource_id() {
        return source_id;
    }

    public String getSource_text() {
        return source_text;
    }

    public String getSupplier() {
        return supplier;
    }

    public int getType() {
        return type;
    }

    public void setA_count(int a_count) {
        this.a_count = a_count;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setC_count(int c_count) {
        this.c_count = c_count;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCat(int cat) {
        this.cat = cat;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setF_count(int f_count) {
        this.f_count = f_count;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public void setSource_text(String source_text) {
        this.source_text = source_text;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setType(int type) {
        this.type = type;
    }
}
