/*
 * Tidies time strings by text edits alone, without parsing them, so an invalid date passes through
 * unchanged.
 */
package com.zalrevio.util;

/**
 * 日期时间工具
 */
public class DateUtil {

    /**
     * 把后台给的时间整理成 "yyyy-MM-dd HH:mm:ss": "/" 换成 "-", "T" 换成空格, 去掉毫秒和时区,
     * 只有日期时补 " 00:00:00", 只到分钟时补 ":00"。null 得到 ""。
     */
    public static String preProcessTime(String time) {
        if (time == null) {
            return "";
        }
        String result = time.trim().replace('/', '-').replace('T', ' ');
        // Keeping 19 characters drops any milliseconds or zone. A trimmed length other than 10 or
        // 16 is then returned as it is.
        if (result.length() > 19) {
            result = result.substring(0, 19);
        }
        if (result.length() == 10) {
            result = result + " 00:00:00";
        } else if (result.length() == 16) {
            result = result + ":00";
        }
        return result;
    }
}
