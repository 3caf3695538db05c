// A small working replacement of the maker's framework class, which no registry serves.
package com.melnelor.bdf.util.base;

import org.apache.commons.lang3.StringUtils;

public class StringUtil {
    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }
}
