/*
 * Formats the current time with a pattern through the library's DateUtils.
 */
package cn.com.obrafen.util;

import cn.com.drararel.util.DateUtils;

/**
 * Date formatting.
 */
public class TimeUtil {
    public static String formatCurrentTime(String pattern) {
        return DateUtils.format(System.currentTimeMillis(), pattern);
    }
}
