/*
 * Emptiness checks for collections and maps that accept null: null counts as empty, and each
 * isHaveData variant is the plain negation.
 */
package com.bradavia.jpys.utils.text;

import java.util.Collection;
import java.util.Map;

public class ArrayUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isHaveData(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isHaveData(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
