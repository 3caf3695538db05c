/*
 * Computes which mutual-exclusion kinds conflict with a given kind.
 */
package com.melnelor.dasc.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MutexUtil {
    /**
     * 三权分立：1系统管理员、2安全管理员、3安全审计员互斥；其他值不与任何类型互斥
     */
    public static List<Integer> getMutexList(int mutex) {
        List<Integer> mutexList = new ArrayList<>(Arrays.asList(1, 2, 3));
        // The cast makes remove match the value, not an index; for example 2 leaves [1, 3], while
        // 5 is absent and clears the list.
        if (!mutexList.remove((Integer) mutex)) {
            mutexList.clear();
        }
        return mutexList;
    }
}
