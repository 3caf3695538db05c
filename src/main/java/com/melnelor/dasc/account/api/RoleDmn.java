/*
 * Domain contract for looking up roles by their mutual-exclusion type.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dcc.security.api.authorization.Role;

import java.util.List;

public interface RoleDmn {
    List<Role> getByMutexType(List<Integer> mutexTypes);
}
