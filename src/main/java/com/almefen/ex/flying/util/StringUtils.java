/*
 * Two string checks that accept null without throwing.
 */
package com.almefen.ex.flying.util;

public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean isEqual(String a, String b) {
        // equals is only reached with a non-null a, and it gives false for a null b.
        return a == null ? b == null : a.equals(b);
    }
}
