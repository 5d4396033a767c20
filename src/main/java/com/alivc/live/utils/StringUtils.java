/*
 * Computes a 32-character lower-case hex MD5 of the text's UTF-8 bytes. Any failure, including
 * null text, is printed and turned into an empty result instead of an exception.
 */
package com.alivc.live.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class StringUtils {
    /**
     * The lower-case hex MD5 of the UTF-8 bytes of the text.
     */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // Masking with 0xff keeps a negative byte unsigned, so -1 prints as ff, and %02x
                // pads 10 to 0a.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
