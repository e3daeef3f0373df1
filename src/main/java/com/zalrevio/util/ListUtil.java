package com.zalrevio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotOutOfBounds(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * 复制一份列表, 遍历副本时原列表可以被其他线程修改; null 得到空列表
     */
    public static <T> ArrayList<T> copyArrayList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<>(list);
    }
}
