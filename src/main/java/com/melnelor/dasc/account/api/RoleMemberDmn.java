/*
 * Domain contract for memberships that tie a user (type 1) or a child role (type 2) to a role,
 * ordered by a sort number kept per role and member type. Callers add, list, look up, reorder and
 * remove memberships by guid. Several methods take or return the JPA entity itself, so this
 * contract depends on the persistence layer.
 */
package com.melnelor.dasc.account.api;

import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.Collection;
import java.util.List;

public interface RoleMemberDmn {
    Collection<Integer> getTypes(Collection<Integer> roleTypes);

    Integer genSortNo(String roleGuid, Integer memberType);

    RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType);

    void checkMemberType(Integer memberType);

    /**
     * The tests expect a repeat add of the same role, member and type to return the existing
     * membership, and new sort numbers to follow the current maximum without going above 9999.
     */
    RoleMember add(String roleGuid, String memberGuid, int memberType);

    RoleMember add(String roleGuid, String memberGuid, int memberType, int sortNo);

    void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids);

    List<RoleMember> getMembersByType(String roleGuid, Integer memberType);

    List<RoleMember> getMembers(String roleGuid);

    /**
     * The tests expect sep false to give only the role's own members, and sep true to add members
     * of roles whose kind conflicts with mutex.
     */
    List<RoleMember> getMutexMembersByType(String roleGuid, int memberType, int mutex, Boolean sep);

    /**
     * The tests expect a null childRoleTypes to apply no filter and an empty list to match
     * nothing; user rows are not filtered by it.
     */
    List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> childRoleTypes);

    RoleMemberEntity getByRoleAndMember(String roleGuid, Integer memberType, String memberGuid);

    List<RoleMember> getByRolesAndMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid);

    void changeMemberSort(String guid, Integer sortNo);

    void changeMemberSort(String roleGuid, Integer memberType, String memberGuid, Integer sortNo);

    List<Role> getRoleOfMember(Collection<String> memberGuids, List<Integer> roleTypes);

    List<String> getRolesHasMember();

    int countByRoleGuid(String roleGuid);

    List<RoleMember> getByMemberGuid(String memberGuid);

    List<User> getUserByRoleMutexNot(List<Integer> mutexes);

    void deleteByMembereGuid(String guid);

    Collection<RoleMember> getByMemberGuidIn(Collection<String> subjectGuids);

    boolean existsByRoleGuidAndMemberGuid(String roleGuid, String userGuid);

    List findUsersByRoleGuidIn(Collection<String> roleGuids);

    List findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> types);

    RoleMemberEntity loadByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

    boolean equal(RoleMemberEntity entity, String identity);

    Integer getSortValue(RoleMemberEntity entity);

    void setSortValue(RoleMemberEntity entity, Integer newSortNo);
}
