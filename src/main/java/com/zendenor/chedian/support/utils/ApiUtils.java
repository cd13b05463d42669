package com.zendenor.chedian.support.utils;

import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.support.util.SharedPrefsSetup;

import java.util.UUID;

/**
 * Request helpers (token, signature, nonce) and the few settings the screens keep between visits:
 * the activity draft, the last map position and the price-list refresh mode. Account values come
 * from AccountPrefs; the rest is stored in the same preferences file.
 */
public class ApiUtils extends SharedPrefsSetup {

    public static String getToken() {
        return AccountPrefs.getUserToken();
    }

    public static String token() {
        return getToken();
    }

    /**
     * The signature sent with the timestamp ts (seconds); the server checks it against the same ts.
     */
    public static String getSign(long ts) {
        return AccountPrefs.encodeLong(ts);
    }

    public static String sign(long ts) {
        return getSign(ts);
    }

    /**
     * A fresh random string for each request.
     */
    public static String nonce() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getNonce() {
        return nonce();
    }

    /**
     * 1 when the account may see purchase prices.
     */
    public static int getJPriceVisible() {
        return AccountPrefs.getViewCb();
    }

    /**
     * 1 for a shop with a gate device, whose screens listen for the device's messages.
     */
    public static int getUserType() {
        return AccountPrefs.getHasDevice();
    }

    public static void setRefreshMode(int mode) {
        putInt("refresh_mode", mode);
    }

    public static void saveLatitude(String latitude) {
        putString("latitude", latitude);
    }

    public static String getSavedLatitude() {
        return getString("latitude", "");
    }

    public static void saveLongitude(String longitude) {
        putString("longitude", longitude);
    }

    public static String getSavedLongitude() {
        return getString("longitude", "");
    }

    // Draft of the activity being created (CreatActiveActivity)

    public static boolean hasDraft() {
        return getInt("draft_saved", 0) == 1;
    }

    public static void setDraftSaved(boolean saved) {
        putInt("draft_saved", saved ? 1 : 0);
    }

    public static String getThemeText() {
        return getString("draft_theme_text", "");
    }

    public static void setThemeText(String text) {
        putString("draft_theme_text", text);
    }

    public static String getContentText() {
        return getString("draft_content_text", "");
    }

    public static void setContentText(String text) {
        putString("draft_content_text", text);
    }

    public static String getRuleText() {
        return getString("draft_rule_text", "");
    }

    public static void setRuleText(String text) {
        putString("draft_rule_text", text);
    }

    public static String getStartTime() {
        return getString("draft_start_time", "");
    }

    public static void setStartTime(String time) {
        putString("draft_start_time", time);
    }

    public static String getEndTime() {
        return getString("draft_end_time", "");
    }

    public static void setEndTime(String time) {
        putString("draft_end_time", time);
    }

    public static String getThemeId() {
        return getString("draft_theme_id", "");
    }

    public static void setThemeId(String themeId) {
        putString("draft_theme_id", themeId);
    }

    public static String getShopImageUrl() {
        return getString("draft_shop_image_url", "");
    }

    public static void setShopImageUrl(String url) {
        putString("draft_shop_image_url", url);
    }
}
