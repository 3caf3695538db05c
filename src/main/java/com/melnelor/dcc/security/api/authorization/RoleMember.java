/*
 * Membership view: which member, of which type, in which role, at which position.
 */
package com.melnelor.dcc.security.api.authorization;

public interface RoleMember {
    String getGuid();

    String getRoleGuid();

    String getMemberGuid();

    Integer getMemberType();

    Integer getSortNo();
}
