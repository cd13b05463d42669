/*
 * Holds one service project record: ids for itself, its category and its company, a name, a
 * description, a first_charter string, several int fields and several price-named values kept as
 * strings. Accessors read and write fields directly. getPrice is the only one that alters what it
 * returns, stripping ".00" from the stored text.
 */
package com.zendenor.chedian.support.api.models.bean;

public class ServiceProject extends BaseObj {
    long addtime;
    int cat_id;
    int company_id;
    String des;
    int fen;
    String first_charter;
    int id;
    int msg;
    int mwg;
    String name;
    /**
     * Only this price goes through replace in its getter. user_service_price, ticheng and
     * xs_ticheng are returned exactly as stored.
     */
    String price;
    int tian;
    String ticheng;
    String user_service_price;
    int weight;
    String xs_ticheng;

    public long getAddtime() {
        return addtime;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public String getDes() {
        return des;
    }

    public int getFen() {
        return fen;
    }

    public String getFirst_charter() {
        return first_charter;
    }

    public int getId() {
        return id;
    }

    public int getMsg() {
        return msg;
    }

    public int getMwg() {
        return mwg;
    }

    public String getName() {
        return name;
    }

    /**
     * Expects price to be non-null, since replace is called on the field directly. Every literal
     * ".00" is removed from the returned copy while the field keeps its original text: "80.00"
     * returns "80", and the next call still sees "80.00" in the field.
     */
    public String getPrice() {
        return price.replace(".00","");
    }

    public int getTian() {
        return tian;
    }

    public String getTicheng() {
        return ticheng;
    }

    public String getUser_service_price() {
        return user_service_price;
    }

    public int getWeight() {
        return weight;
    }

    public String getXs_ticheng() {
        return xs_ticheng;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setFen(int fen) {
        this.fen = fen;
    }

    public void setFirst_charter(String first_charter) {
        this.first_charter = first_charter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

    public void setMwg(int mwg) {
        this.mwg = mwg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTian(int tian) {
        this.tian = tian;
    }

    public void setTicheng(String ticheng) {
        this.ticheng = ticheng;
    }

    public void setUser_service_price(String user_service_price) {
        this.user_service_price = user_service_price;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setXs_ticheng(String xs_ticheng) {
        this.xs_ticheng = xs_ticheng;
    }

}
