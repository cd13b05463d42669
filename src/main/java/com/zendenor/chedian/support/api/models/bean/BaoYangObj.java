/*
 * Holds one car record together with its owner's name and mobile, its company and business ids,
 * and its timestamps. Each long time field has a separate String field such as bx_time_str or
 * nj_time_str, and setting one never updates the other, so callers must fill both or format the
 * long with BaseObj.getStringTime. The class declares only the two constructors shown, so Java
 * supplies no no-argument constructor and every new object starts from a car number and brand.
 * getXinghaoString turns the numeric xinghao code into display text.
 */
package com.zendenor.chedian.support.api.models.bean;

public class BaoYangObj extends BaseObj {

    String real_name;
    String brand;
    String mobile;
    int car_num_type;
    String car_num;
    /**
     * in_lc and no_lc are Strings here, unlike the ints of the same names in BaoYangListObj.
     */
    String in_lc;
    String no_lc;
    String chejia;
    String fadongji;
    int xinghao;
    String color;
    int id;
    String remark;
    int business_id;
    int card_id;
    int company_id;
    long pre_notice_time;
    int exp_date;
    String now_time_str;
    String next_time_str;

    public String getPre_notice_time_str() {
        return pre_notice_time_str;
    }

    public void setPre_notice_time_str(String pre_notice_time_str) {
        this.pre_notice_time_str = pre_notice_time_str;
    }

    String pre_notice_time_str;

    public long getPre_notice_time() {
        return pre_notice_time;
    }

    public void setPre_notice_time(long pre_notice_time) {
        this.pre_notice_time = pre_notice_time;
    }

    public String getNow_time_str() {
        return now_time_str;
    }

    public void setNow_time_str(String now_time_str) {
        this.now_time_str = now_time_str;
    }

    public String getNext_time_str() {
        return next_time_str;
    }

    public void setNext_time_str(String next_time_str) {
        this.next_time_str = next_time_str;
    }

    public int getXinghao() {
        return xinghao;
    }

    public void setXinghao(int xinghao) {
        this.xinghao = xinghao;
    }

    /**
     * Maps codes 1 to 4 to fixed labels and returns an empty string for every other value,
     * including the default 0. For example, xinghao 3 gives "SUV", and 7 gives "".
     */
    public String getXinghaoString() {
        String xinghao_str = "";
        switch (xinghao) {
            case 1:
                xinghao_str = "未知";
                break;
            case 2:
                xinghao_str = "五座";
                break;
            case 3:
                xinghao_str = "SUV";
                break;
            case 4:
                xinghao_str = "其他";
                break;
        }
        return xinghao_str;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBx_time_str() {
        return bx_time_str;
    }

    public void setBx_time_str(String bx_time_str) {
        this.bx_time_str = bx_time_str;
    }

    public String getNj_time_str() {
        return nj_time_str;
    }

    public void setNj_time_str(String nj_time_str) {
        this.nj_time_str = nj_time_str;
    }

    String bx_time_str;
    String nj_time_str;

    /**
     * Sets only the car number, brand and the two display strings; every other field keeps its
     * default of 0 or null.
     */
    public BaoYangObj(String no, String carModel, String bxTimeStr, String njTimeStr) {
        this.car_num = no;
        this.brand = carModel;
        this.bx_time_str = bxTimeStr;
        this.nj_time_str = njTimeStr;
    }

    /**
     * Sets only the car number and brand, so bx_time_str and nj_time_str stay null until their
     * setters are called.
     */
    public BaoYangObj(String no, String carModel) {
        this.car_num = no;
        this.brand = carModel;
    }

    public long getNj_time() {
        return nj_time;
    }

    public void setNj_time(long nj_time) {
        this.nj_time = nj_time;
    }

    public long getBx_time() {
        return bx_time;
    }

    public void setBx_time(long bx_time) {
        this.bx_time = bx_time;
    }

    long nj_time;
    long bx_time;
    long by_time;
    long addtime;
    long singeinDate;
    long businessExpireDate;

    public long getBusinessExpireDate() {
        return businessExpireDate;
    }

    public void setBusinessExpireDate(long businessExpireDate) {
        this.businessExpireDate = businessExpireDate;
    }

    public long getSingeinDate() {
        return singeinDate;
    }

    public void setSingeinDate(long singeinDate) {
        this.singeinDate = singeinDate;
    }

    public long getBy_time() {
        return by_time;
    }

    public void setBy_time(long by_time) {
        this.by_time = by_time;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    /**
     * getCarNumber and getCar_num both return car_num, and setCarNum and setCar_num both write it,
     * so either pair reads and writes the same value.
     */
    public String getCarNumber() {
        return car_num;
    }

    public void setCarNum(String car_num) {
        this.car_num = car_num;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getCar_num_type() {
        return car_num_type;
    }

    public void setCar_num_type(int car_num_type) {
        this.car_num_type = car_num_type;
    }

    public String getCar_num() {
        return car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public String getIn_lc() {
        return in_lc;
    }

    public void setIn_lc(String in_lc) {
        this.in_lc = in_lc;
    }

    public String getNo_lc() {
        return no_lc;
    }

    public void setNo_lc(String no_lc) {
        this.no_lc = no_lc;
    }

    public String getChejia() {
        return chejia;
    }

    public void setChejia(String chejia) {
        this.chejia = chejia;
    }

    public String getFadongji() {
        return fadongji;
    }

    public void setFadongji(String fadongji) {
        this.fadongji = fadongji;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public String getContact_text() {
        return contact_text;
    }

    public void setContact_text(String contact_text) {
        this.contact_text = contact_text;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    String contact_text;
    String companyName;

    public int getExp_date() {
        return exp_date;
    }

    public void setExp_date(int exp_date) {
        this.exp_date = exp_date;
    }
}
