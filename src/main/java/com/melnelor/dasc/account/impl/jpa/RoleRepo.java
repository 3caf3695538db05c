/*
 * Role repository; the finder returns roles whose mutexType is any of the given values.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.List;

public interface RoleRepo extends GuidCrudRepository<RoleEntity, Integer> {
    List<Role> findByMutexTypeIn(List<Integer> mutexTypes);
}
