/*
 * One membership row linking a role guid to a member guid, which is a user or a child role, with a
 * sort number that orders members inside one role and member type.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.authorization.RoleMember;

import javax.persistence.Entity;

@Entity
public class RoleMemberEntity extends GuidEntity implements RoleMember {
    /**
     * Plain guids rather than foreign keys; the repository queries join them to RoleEntity and
     * UserEntity by guid.
     */
    String roleGuid;

    String memberGuid;

    Integer memberType;//1用户 2角色

    /**
     * Ordering key among the members of one role and one member type.
     */
    Integer sortNo;

    public String getRoleGuid() {
        return roleGuid;
    }

    public void setRoleGuid(String roleGuid) {
        this.roleGuid = roleGuid;
    }

    public String getMemberGuid() {
        return memberGuid;
    }

    public void setMemberGuid(String memberGuid) {
        this.memberGuid = memberGuid;
    }

    public Integer getMemberType() {
        return memberType;
    }

    public void setMemberType(Integer memberType) {
        this.memberType = memberType;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
