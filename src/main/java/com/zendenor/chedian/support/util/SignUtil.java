package com.zendenor.chedian.support.util;

/**
 * Signs a request: the MD5 digest of the text the caller builds (salt, time and fields).
 */
public class SignUtil {

    public static String sign(String text) {
        return Md5Util.md5(text);
    }
}
