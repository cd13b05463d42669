/*
 * Holds one product record, mostly as plain fields with getters and setters, plus a counter in num
 * that callers step up and down. The only constructor takes name, xinghao, kcount and price, so
 * there is no no-argument constructor. Every instance starts with those four set as given and all
 * other fields at Java defaults. getNum and getNumStr report num plus one, while setNum, setNumAdd
 * and setNumSub work on the raw value, so the stored and reported counts differ by one.
 */
package com.zendenor.chedian.support.api.models.bean;

public class Product extends BaseObj {

    long addtime;
    int cat_id;
    String cat_name;
    String chexing;
    int company_id;
    String frist_charter;
    int id;
    int in_time;
    int is_notice;
    String j_price;
    int kcount;
    int n_num;
    String name;
    int num;
    long pd_time;
    String percent;
    String price;
    String remark;
    int s_id;
    String s_name;
    int tc_type;
    String ticheng;
    String txm;
    String xinghao;

    /**
     * None of the four arguments is checked. A null price is accepted here but makes getPrice
     * throw later.
     */
    public Product(String name, String xinghao, int kcount, String price) {
        this.name = name;
        this.xinghao = xinghao;
        this.kcount = kcount;
        this.price = price;
    }

    public long getAddtime() {
        return addtime;
    }

    public int getCat_id() {
        return cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getChexing() {
        return chexing;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getFrist_charter() {
        return frist_charter;
    }

    public int getId() {
        return id;
    }

    public int getIn_time() {
        return in_time;
    }

    public int getIs_notice() {
        return is_notice;
    }

    public String getJ_price() {
        // Unlike getPrice, this accepts null and returns it unchanged. The contains test lets the
        // replace run only when ".00" is present: "15.00" gives "15", and "15.5" comes back as is.
        if(j_price!=null&&j_price.contains(".00")){
            return j_price.replace(".00","");
        }
        return j_price;
    }

    public int getKcount() {
        return kcount;
    }

    public int getN_num() {
        return n_num;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        // Adds one to the stored count, so a fresh instance with num 0 reports 1, and after two
        // setNumAdd calls it reports 3. Feeding this result back into setNum raises the reported
        // value by one each round. At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE.
        return num+1;
    }

    public String getNumStr() {
        return String.valueOf(num+1);
    }

    public long getPd_time() {
        return pd_time;
    }

    public String getPercent() {
        return percent;
    }

    public String getPrice() {
        // No null guard: price must be non-null, whether set through the constructor or through
        // setPrice.
        return price.replace(".00", "");
    }

    public String getRemark() {
        return remark;
    }

    public int getS_id() {
        return s_id;
    }

    public String getS_name() {
        return s_name;
    }

    public int getTc_type() {
        return tc_type;
    }

    public String getTicheng() {
        return ticheng;
    }

    public String getTxm() {
        return txm;
    }

    public String getXinghao() {
        return xinghao;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setFrist_charter(String frist_charter) {
        this.frist_charter = frist_charter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIn_time(int in_time) {
        this.in_time = in_time;
    }

    public void setIs_notice(int is_notice) {
        this.is_notice = is_notice;
    }

    public void setJ_price(String j_price) {
        this.j_price = j_price;
    }

    public void setKcount(int kcount) {
        this.kcount = kcount;
    }

    public void setN_num(int n_num) {
        this.n_num = n_num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNumAdd() {
        // Changes the raw num with no bounds, and setNumSub below works the same way. Repeated
        // decrements can push num below zero; with num at -1, getNum reports 0.
        this.num++;
    }

    public void setNumSub() {
        this.num--;
    }

    public void setPd_time(long pd_time) {
        this.pd_time = pd_time;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public void setTc_type(int tc_type) {
        this.tc_type = tc_type;
    }

    public void setTicheng(String ticheng) {
        this.ticheng = ticheng;
    }

    public void setTxm(String txm) {
        this.txm = txm;
    }

    public void setXinghao(String xinghao) {
        this.xinghao = xinghao;
    }
}
