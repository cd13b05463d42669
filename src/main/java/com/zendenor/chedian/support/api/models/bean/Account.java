/*
 * Carries one account's profile, login, company and settings values as plain mutable fields, each
 * with a getter and setter that read or write the field directly with no checks. It extends
 * BaseObj, so an Account is Serializable and inherits getStringTime for turning a seconds
 * timestamp into text. The object does no validation and derives no field from another, so every
 * value holds exactly what was last assigned.
 */
package com.zendenor.chedian.support.api.models.bean;

public class Account extends BaseObj {

    /**
     * Fields have package access, so any class in this package can change them without going
     * through the setters.
     */
    int company_id;
    int dept_id;
    String real_name;
    String reason;
    String account;
    String password;
    String email;
    String phone;
    String mobile;
    String car_pre;
    String remark;
    /**
     * is_user, is_work, view_cb, has_device and is_lock are ints rather than booleans; any integer
     * passes through unchanged, so callers must compare against the exact codes they expect.
     */
    int is_user;
    int is_work;
    int view_cb;
    /**
     * Timestamps are kept as raw longs; BaseObj.getStringTime multiplies its argument by 1000, so
     * it gives correct dates only for values stored in seconds.
     */
    long update_time;
    long create_time;
    String contact;
    String business_name;
    String address;
    int id;
    String rules;
    int role_id;
    String login_ip;
    int login_count;
    long l_time;
    long e_time;
    int has_device;
    int nx_day;
    long dq_time;
    String SocketUri;
    String fapiao;
    String chuanzhen;
    int is_lock;
    int e_id;
    int display_mode;

    /**
     * Starts false on a new object and changes only through setCheck or direct package access.
     */
    boolean isCheck;

    /**
     * The four toubao values are set independently; setting one leaves the others untouched.
     */
    String toubao_username;
    String toubao_password;
    String toubao_shopname;
    String toubao_bossname;

    public int getDisplay_mode() {
        return display_mode;
    }

    public void setDisplay_mode(int display_mode) {
        this.display_mode = display_mode;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * With isCheck() and setCheck(boolean), JavaBeans-style tools see a boolean property named
     * check rather than isCheck.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getToubao_username() {
        return toubao_username;
    }

    public void setToubao_username(String toubao_username) {
        this.toubao_username = toubao_username;
    }

    public String getToubao_password() {
        return toubao_password;
    }

    public void setToubao_password(String toubao_password) {
        this.toubao_password = toubao_password;
    }

    public String getToubao_shopname() {
        return toubao_shopname;
    }

    public void setToubao_shopname(String toubao_shopname) {
        this.toubao_shopname = toubao_shopname;
    }

    public String getToubao_bossname() {
        return toubao_bossname;
    }

    /**
     * The parameter is spelled toubao_boosname, but the value is written to toubao_bossname, which
     * is the field getToubao_bossname returns.
     */
    public void setToubao_bossname(String toubao_boosname) {
        this.toubao_bossname = toubao_boosname;
    }

    public String getChuanzhen() {
        return chuanzhen;
    }

    public void setChuanzhen(String chuanzhen) {
        this.chuanzhen = chuanzhen;
    }

    public String getFapiao() {
        return fapiao;
    }

    public void setFapiao(String fapiao) {
        this.fapiao = fapiao;
    }

    int tian;

    public int getTian() {
        return tian;
    }

    public void setTian(int tian) {
        this.tian = tian;
    }

    /**
     * The getter returns the stored SysConfig reference itself, so changes made through it show up
     * for every holder of this Account.
     */
    SysConfig sys_config;

    public SysConfig getSys_config() {
        return sys_config;
    }

    public void setSys_config(SysConfig sys_config) {
        this.sys_config = sys_config;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getDept_id() {
        return dept_id;
    }

    public void setDept_id(int dept_id) {
        this.dept_id = dept_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCar_pre() {
        return car_pre;
    }

    public void setCar_pre(String car_pre) {
        this.car_pre = car_pre;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIs_user() {
        return is_user;
    }

    public void setIs_user(int is_user) {
        this.is_user = is_user;
    }

    public int getIs_work() {
        return is_work;
    }

    public void setIs_work(int is_work) {
        this.is_work = is_work;
    }

    public int getView_cb() {
        return view_cb;
    }

    public void setView_cb(int view_cb) {
        this.view_cb = view_cb;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getLogin_ip() {
        return login_ip;
    }

    public void setLogin_ip(String login_ip) {
        this.login_ip = login_ip;
    }

    public int getLogin_count() {
        return login_count;
    }

    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public long getL_time() {
        return l_time;
    }

    public void setL_time(long l_time) {
        this.l_time = l_time;
    }

    public long getE_time() {
        return e_time;
    }

    public void setE_time(long e_time) {
        this.e_time = e_time;
    }

    public int getHas_device() {
        return has_device;
    }

    public void setHas_device(int has_device) {
        this.has_device = has_device;
    }

    public int getNx_day() {
        return nx_day;
    }

    public void setNx_day(int nx_day) {
        this.nx_day = nx_day;
    }

    public long getDq_time() {
        return dq_time;
    }

    public void setDq_time(long dq_time) {
        this.dq_time = dq_time;
    }

    public String getSocketUri() {
        return SocketUri;
    }

    /**
     * The field SocketUri starts with a capital letter and the parameter does not, so the names
     * differ and the assignment needs no this.
     */
    public void setSocketUri(String socketUri) {
        SocketUri = socketUri;
    }

    /**
     * No field is transient, so Java serialization of an Account writes token, password and the
     * toubao values along with everything else.
     */
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public int getE_id() {
        return e_id;
    }

    public void setE_id(int e_id) {
        this.e_id = e_id;
    }
}
