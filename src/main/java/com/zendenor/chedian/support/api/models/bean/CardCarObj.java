/*
 * Holds one vehicle linked to a card through card_id, with name, mobile, chejia and fadongji
 * numbers. It keeps its due dates both as long values and as ready-made strings in bx_time_str and
 * nj_time_str. Three constructors fill different subsets of fields and leave the rest at Java
 * defaults, and there is no no-argument constructor. ContactCarObj.toCardCarObj builds instances
 * through the longest constructor. Every getter except getXinghaoString returns its field
 * unchanged, and getCarNumber/getCar_num and setCarNum/setCar_num are two name pairs for the same
 * car_num field.
 */
package com.zendenor.chedian.support.api.models.bean;

public class CardCarObj extends BaseObj {
    int id;
    String companyName;
    String car_num;
    String brand;
    String real_name;
    String mobile;
    int xinghao;	//    1-未知，2-五座，3-SUV，4-其他
    String chejia;	//    车架号
    String fadongji;	//    发动机号
    long bx_time;	//    保险到期时间
    long nj_time;	//    年检到期时间
    long by_time;	//    保养时间
    String remark;
    long addtime;
    int company_id;
    int business_id;
    int car_num_type;
    String color;
    String bx_time_str;
    String nj_time_str;
    String pre_notice_time_str;
    int exp_date;
    int toubao_status;
    int card_id; // 会员卡id

    /**
     * Sets only car_num, brand and the two date strings. The numeric bx_time and nj_time stay 0,
     * so on an object built this way the long and String forms of those dates can disagree.
     */
    public CardCarObj(String car_num, String brand, String bx_time_str, String nj_time_str) {
        this.car_num = car_num;
        this.brand = brand;
        this.bx_time_str = bx_time_str;
        this.nj_time_str = nj_time_str;
    }

    /**
     * Minimal form: only car_num and brand are set, and every other field keeps its default of 0
     * or null.
     */
    public CardCarObj(String car_num, String brand) {
        this.car_num = car_num;
        this.brand = brand;
    }

    /**
     * Parameter order is not field order: by_time comes after car_num_type, and bx_time and
     * nj_time are adjacent longs that would still compile if swapped, so callers such as
     * ContactCarObj.toCardCarObj must keep this exact sequence. companyName, pre_notice_time_str,
     * exp_date, toubao_status and card_id are not parameters and stay null or 0.
     */
    public CardCarObj(int id, String car_num, String brand, String real_name,
                      String mobile, int xinghao, String chejia, String fadongji,
                      long bx_time, long nj_time, String remark, long addtime,
                      int company_id, int business_id, int car_num_type,
                      long by_time, String color, String bx_time_str, String nj_time_str) {
        this.id = id;
        this.car_num = car_num;
        this.brand = brand;
        this.real_name = real_name;
        this.mobile = mobile;
        this.xinghao = xinghao;
        this.chejia = chejia;
        this.fadongji = fadongji;
        this.bx_time = bx_time;
        this.nj_time = nj_time;
        this.remark = remark;
        this.addtime = addtime;
        this.company_id = company_id;
        this.business_id = business_id;
        this.car_num_type = car_num_type;
        this.by_time = by_time;
        this.color = color;
        this.bx_time_str = bx_time_str;
        this.nj_time_str = nj_time_str;
    }

    public int getId() {
        return id;
    }

    /**
     * 获取车牌号
     */
    public String getCarNumber(){
        return car_num;
    }

    /**
     * Returns the same car_num field as getCarNumber, so both calls always agree.
     */
    public String getCar_num() {
        return car_num;
    }

    public String getColor() {
        return color;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getChejia() {
        return chejia;
    }

    public String getBrand() {
        return brand;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getMobile() {
        return mobile;
    }

    public int getXinghao() {
        return xinghao;
    }

    /**
     * Maps the xinghao code to the labels listed on the field: 1, 2, 3 and 4 each give their text,
     * so xinghao 3 returns "SUV". A value of 0, which is the default when the code was never set,
     * or any other value falls out of the switch and returns an empty string.
     */
    public String getXinghaoString() {
        switch (xinghao) {
            case 1:
                return "未知";
            case 2:
                return "五座";
            case 3:
                return "SUV";
            case 4:
                return "其他";
        }
        return "";
    }

    public String getFadongji() {
        return fadongji;
    }

    public long getBx_time() {
        return bx_time;
    }

    public long getNj_time() {
        return nj_time;
    }

    public long getBy_time() {
        return by_time;
    }

    public String getRemark() {
        return remark;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getCompany_id() {
        return company_id;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public int getCar_num_type() {
        return car_num_type;
    }

    /**
     * The string form is stored separately from bx_time; setting one does not update the other.
     */
    public String getBx_time_str() {
        return bx_time_str;
    }

    public String getNj_time_str() {
        return nj_time_str;
    }


    public String getPre_notice_time_str() {
        return pre_notice_time_str;
    }

    public int getExp_date() {
        return exp_date;
    }

    public int getToubao_status() {
        return toubao_status;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBusiness_id(int business_id) {
        this.business_id = business_id;
    }

    public void setBx_time(long bx_time) {
        this.bx_time = bx_time;
    }

    public void setBx_time_str(String bx_time_str) {
        this.bx_time_str = bx_time_str;
    }

    public void setBy_time(long by_time) {
        this.by_time = by_time;
    }

    /**
     * setCarNum and setCar_num both write car_num, so whichever runs last wins.
     */
    public void setCarNum(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num(String car_num) {
        this.car_num = car_num;
    }

    public void setCar_num_type(int car_num_type) {
        this.car_num_type = car_num_type;
    }

    /**
     * card_id is set only here; none of the constructors fill it.
     */
    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public void setChejia(String chejia) {
        this.chejia = chejia;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setExp_date(int exp_date) {
        this.exp_date = exp_date;
    }

    public void setFadongji(String fadongji) {
        this.fadongji = fadongji;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNj_time(long nj_time) {
        this.nj_time = nj_time;
    }

    public void setNj_time_str(String nj_time_str) {
        this.nj_time_str = nj_time_str;
    }

    public void setPre_notice_time_str(String pre_notice_time_str) {
        this.pre_notice_time_str = pre_notice_time_str;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setToubao_status(int toubao_status) {
        this.toubao_status = toubao_status;
    }

    public void setXinghao(int xinghao) {
        this.xinghao = xinghao;
    }
}
