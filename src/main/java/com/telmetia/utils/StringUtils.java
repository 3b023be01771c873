/*
 * Null-or-empty check; text made only of whitespace counts as non-empty.
 */
package com.telmetia.utils;

public class StringUtils {

    /**
     * null或长度为0的字符串
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
