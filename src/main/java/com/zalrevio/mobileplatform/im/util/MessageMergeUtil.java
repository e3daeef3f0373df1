/*
 * Keeps the merge timestamps in static fields guarded by the class lock, so readers and updateTime
 * see consistent values across threads.
 */
package com.zalrevio.mobileplatform.im.util;

/**
 * 消息合并的全局时间: T1 为最近一次读取应用消息的时间, T2 为最近一次读取IM会话的时间。
 * 读取开始时记下的时间小于全局时间, 说明已有更新的读取开始, 本次结果作废。
 */
public class MessageMergeUtil {

    public enum DataSource {
        APP(1),
        IM(2);
        private final int value;

        DataSource(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private static long globalT1;
    private static long globalT2;
    private static long lastTime;

    public static synchronized long getGlobalT1() {
        return globalT1;
    }

    public static synchronized long getGlobalT2() {
        return globalT2;
    }

    /**
     * 记下该来源本次读取的时间并返回; 每次返回的时间都比上一次大, 所以后开始的读取总能认出来
     */
    public static synchronized long updateTime(int dataSource) {
        // lastTime is shared by both sources, so two calls in the same millisecond 1000 return
        // 1000 and then 1001.
        long now = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = now;
        if (dataSource == DataSource.APP.value()) {
            globalT1 = now;
        } else if (dataSource == DataSource.IM.value()) {
            globalT2 = now;
        }
        return now;
    }
}
