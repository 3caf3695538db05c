/*
 * Role domain service built on the framework's GenericDmnImpl, which it supplies with a display
 * name and the role repository; its one query of its own delegates to RoleRepo.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dcc.security.api.authorization.Role;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class RoleDmnImpl extends GenericDmnImpl<RoleEntity, Integer> implements RoleDmn {
    @Resource
    RoleRepo roleRepo;

    /**
     * Name of the entity kind for the framework, the Chinese word for role.
     */
    public String getEntityName() {
        return "角色";
    }

    public GuidCrudRepository<RoleEntity, Integer> getRepository() {
        return roleRepo;
    }

    @Override
    public List<Role> getByMutexType(List<Integer> mutexTypes) {
        // RoleEntity implements Role, so the matching entities come back typed as the interface.
        return roleRepo.findByMutexTypeIn(mutexTypes);
    }
}
