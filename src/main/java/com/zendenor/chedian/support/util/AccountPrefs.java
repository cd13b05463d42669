/*
 * Reads and writes account, shop, device and display settings as static key/value pairs through
 * the getString, putString, getInt and putInt helpers inherited from SharedPrefsSetup. Getters
 * fall back to an empty string or 0, so callers cannot tell a stored empty value or 0 from a key
 * never written. The jc_count entry is the one key built from other stored state, since it appends
 * the current shop id. encodeLong only derives a short digest from a number and stores nothing.
 */
package com.zendenor.chedian.support.util;

import android.text.TextUtils;

public class AccountPrefs extends SharedPrefsSetup {
    public static String getAccount() {
        return getString("account", "");
    }

    // Salted digest of the given code
    public static String encodeLong(long code){
        // The number is turned into text, appended to the fixed prefix and the whole string is
        // passed to Md5Util.md5Short; for example code 42 hashes the prefix followed by "42".
        return Md5Util.md5Short("YOUR_SALT" + code + "");
    }

    public static void setIsSg(int isSg) {
        putInt("is_sg", isSg);
    }

    public static void setAccount(String account) {
        putString("account", account);
    }

    public static String getShopId() {
        return getString("shop_id", "");
    }

    public static void setIsWg(int isWg) {
        putInt("is_wg", isWg);
    }

    public static void setShopId(String shopId) {
        putString("shop_id", shopId);
    }

    public static String getPhone() {
        return getString("phone", "");
    }

    public static void setAutoLogin(int auto) {
        putInt("auto_login", auto);
    }

    public static void setPhone(String phone) {
        putString("phone", phone);
    }

    public static String getPsw() {
        return getString("psw", "");
    }

    public static void setSocketPort(int socketPort) {
        putInt("socket_port", socketPort);
    }

    public static void setPsw(String psw) {
        putString("psw", psw);
    }

    public static String getUserToken() {
        return getString("user_token", "");
    }

    public static void setHasDevice(int yn) {
        putInt("has_device", yn);
    }

    public static void setUserToken(String userToken) {
        // Null or empty tokens are stored as the empty string, so getUserToken returns the same ""
        // for a cleared token as for one never set.
        userToken = TextUtils.isEmpty(userToken) ? "" : userToken;
        putString("user_token", userToken);
    }

    public static String getCarPre() {
        return getString("car_pre", "");
    }

    public static void setIsBoss(int yn) {
        putInt("is_boss", yn);
    }

    public static void setCarPre(String carPre) {
        // Null is turned into the empty string here as well before storing.
        carPre = TextUtils.isEmpty(carPre) ? "" : carPre;
        putString("car_pre", carPre);
    }

    public static int getIsWg() {
        // Like every int getter in this class, returns 0 when the key was never written.
        return getInt("is_wg", 0);
    }

    public static void setJcCount(int count) {
        // The key ends with the currently stored shop id, so each shop keeps its own count; call
        // setShopId first, because a count written before the shop id changes is not seen
        // afterwards.
        putInt("jc_count" + getShopId(), count);
    }

    public static void setToubaoUsername(String toubaoUsername) {
        putString("toubao_username", toubaoUsername);
    }

    public static int getAutoLogin() {
        return getInt("auto_login", 0);
    }

    public static void setProvince(int province) {
        putInt("province", province);
    }

    public static void setToubaoPsw(String toubaoPsw) {
        putString("toubao_psw", toubaoPsw);
    }

    public static String getToubaoUsername() {
        return getString("toubao_username", "");
    }

    public static void setNxDay(int day) {
        putInt("nx_day", day);
    }

    public static void setToubaoShopname(String toubaoShopname) {
        putString("toubao_shopname", toubaoShopname);
    }

    public static String getToubaoPsw() {
        return getString("toubao_psw", "");
    }

    public static void setViewCb(int yn) {
        putInt("view_cb", yn);
    }

    public static void setToubaoBossname(String toubaoBossname) {
        putString("toubao_bossname", toubaoBossname);
    }

    public static String getToubaoShopname() {
        return getString("toubao_shopname", "");
    }

    public static void setDisplayMode(int mode) {
        putInt("display_mode", mode);
    }

    public static void setSocketIp(String socketIp) {
        putString("socket_ip", socketIp);
    }

    public static String getToubaoBossname() {
        return getString("toubao_bossname", "");
    }

    public static void setLastCarnum(String carnun){
        putString("last_carnum", carnun);
    }


    public static String getSocketIp() {
        return getString("socket_ip", "");
    }

    public static int getSocketPort() {
        return getInt("socket_port", 0);
    }

    public static int getHasDevice() {
        return getInt("has_device", 0);
    }

    public static int getIsBoss() {
        return getInt("is_boss", 0);
    }

    public static int getJcCount() {
        // Builds the same shop-suffixed key as setJcCount, so it returns 0 for any shop that has
        // no count stored yet.
        return getInt("jc_count" + getShopId(), 0);
    }

    public static String getLastCarnum() {
        return getString("last_carnum", "");
    }

    public static int getProvince() {
        return getInt("province", 0);
    }

    public static int getNxDay() {
        return getInt("nx_day", 0);
    }

    public static int getViewCb() {
        return getInt("view_cb", 0);
    }

    public static int getDisplayMode() {
        return getInt("display_mode", 0);
    }
}
