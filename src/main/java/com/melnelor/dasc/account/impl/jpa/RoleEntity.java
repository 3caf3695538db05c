/*
 * A role with a type and a mutual-exclusion type; RoleMemberRepo joins it to memberships by guid.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.authorization.Role;

import javax.persistence.Entity;

@Entity
public class RoleEntity extends GuidEntity implements Role {
    Integer type;

    /**
     * Kinds 1 to 3 exclude one another per MutexUtil; other values exclude nothing.
     */
    Integer mutexType;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getMutexType() {
        return mutexType;
    }

    public void setMutexType(Integer mutexType) {
        this.mutexType = mutexType;
    }
}
