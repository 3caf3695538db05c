// A small working replacement of the maker's framework class, which no registry serves.
package com.melnelor.bdf.base.common.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.PropertyAccessorFactory;

public class BeanHelper {
    public static <T> List<T> copyPropertyToList(Collection<?> beans, Class<T> type, String property) {
        List<T> values = new ArrayList<>();
        for (Object bean : beans) {
            values.add(type.cast(PropertyAccessorFactory.forBeanPropertyAccess(bean).getPropertyValue(property)));
        }
        return values;
    }
}
