/*
 * Computes MD5 over a string's UTF-8 bytes and prints the 16-byte digest as 32 hex characters.
 */
package com.zendenor.chedian.support.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Util {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as ff, and %02x keeps the
                // leading zero, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The 16-character form: the middle half of the 32-character digest.
     */
    public static String md5Short(String text) {
        // substring(8, 24) keeps 16 characters, which are digest bytes 4 to 11.
        return md5(text).substring(8, 24);
    }
}
