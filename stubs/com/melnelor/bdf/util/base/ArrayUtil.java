// A small working replacement of the maker's framework class, which no registry serves.
package com.melnelor.bdf.util.base;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;

public class ArrayUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.isEmpty(collection);
    }

    public static boolean notEmpty(Collection<?> collection) {
        return CollectionUtils.isNotEmpty(collection);
    }
}
