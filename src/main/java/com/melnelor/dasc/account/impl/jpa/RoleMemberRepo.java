/*
 * Spring Data repository for membership rows: derived finders by role, member and type, counts,
 * bulk deletes, and JPQL joins that turn memberships into the roles or users behind them. Joins
 * match roleGuid or memberGuid against the guid of RoleEntity or UserEntity, with memberType 1
 * picking users and 2 picking child roles.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.transaction.annotation.Transactional;

/**
 * memberType：1用户成员，2角色成员（子角色）
 */
public interface RoleMemberRepo extends GuidCrudRepository<RoleMemberEntity, Integer> {
    /**
     * max over no rows is null, so a role and type without members yields null, not 0.
     */
    @Query("select max(m.sortNo) from RoleMemberEntity m where m.roleGuid = ?1 and m.memberType = ?2")
    Integer getMaxSortNo(String roleGuid, Integer memberType);

    /**
     * Returns the single match or null; more than one match makes Spring Data throw
     * IncorrectResultSizeDataAccessException.
     */
    RoleMemberEntity getByRoleGuidAndMemberGuidAndMemberType(String roleGuid, String memberGuid, Integer memberType);

    /**
     * Same lookup as the one above, with the parameters in a different order.
     */
    RoleMemberEntity findOneByRoleGuidAndMemberTypeAndMemberGuid(String roleGuid, Integer memberType, String memberGuid);

    List<RoleMember> findByRoleGuidInAndMemberTypeAndMemberGuid(Collection<String> roleGuids, Integer memberType, String memberGuid);

    List<RoleMember> findByRoleGuid(String roleGuid);

    List<RoleMember> findByRoleGuidAndMemberType(String roleGuid, Integer memberType);

    /**
     * This overload returns the entities, in the order the caller's Sort asks for.
     */
    List<RoleMemberEntity> findByRoleGuidAndMemberType(String roleGuid, Integer memberType, Sort sort);

    List<RoleMember> findByRoleGuidInAndMemberType(Collection<String> roleGuids, Integer memberType);

    List<RoleMemberEntity> findByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

    List<RoleMember> findByMemberGuid(String memberGuid);

    List<RoleMember> findByMemberGuidIn(Collection<String> memberGuids);

    int countByRoleGuid(String roleGuid);

    int countByRoleGuidAndMemberGuid(String roleGuid, String memberGuid);

    @Modifying
    @Transactional
    @Query("delete from RoleMemberEntity m where m.roleGuid = ?1 and m.memberGuid in ?2")
    void delete(String roleGuid, Collection<String> memberGuids);

    /**
     * Removes only memberships of the given type, in any of the given roles.
     */
    @Modifying
    @Transactional
    @Query("delete from RoleMemberEntity m where m.roleGuid in ?1 and m.memberType = ?2 and m.memberGuid in ?3")
    void delete(Collection<String> roleGuids, Integer memberType, Collection<String> memberGuids);

    /**
     * Removes the member from every role, whatever its member type.
     */
    @Modifying
    @Transactional
    @Query("delete from RoleMemberEntity m where m.memberGuid = ?1")
    void deleteByMemberGuid(String memberGuid);

    /**
     * Each role guid that has at least one membership row, listed once.
     */
    @Query("select distinct m.roleGuid from RoleMemberEntity m")
    List<String> findRoleGuidHasRoleMember();

    /**
     * Roles the given members belong to directly, filtered by role type; distinct drops a role
     * reached through several members.
     */
    @Query("select distinct r from RoleEntity r, RoleMemberEntity m where m.roleGuid = r.guid and m.memberGuid in ?1 and r.type in ?2")
    List<Role> getRoleByMemberIdAndRoleType(Collection<String> memberGuids, Collection<Integer> types);

    /**
     * Child-role memberships whose child role has one of the types; returns membership rows, not
     * roles.
     */
    @Query("select m from RoleMemberEntity m, RoleEntity r where m.memberType = 2 and m.memberGuid = r.guid and m.roleGuid in ?1 and r.type in ?2")
    List<RoleMember> findByRoleGuidInAndChildRoleTypeIn(Collection<String> roleGuids, Collection<Integer> types);

    /**
     * The same join as the one above, returning the distinct child roles themselves.
     */
    @Query("select distinct r from RoleEntity r, RoleMemberEntity m where m.memberType = 2 and m.memberGuid = r.guid and m.roleGuid in ?1 and r.type in ?2")
    List<Role> findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> types);

    /**
     * Distinct users who are direct members of any of the roles; users reached only through a
     * child role are not included.
     */
    @Query("select distinct u from UserEntity u, RoleMemberEntity m where m.memberType = 1 and m.memberGuid = u.guid and m.roleGuid in ?1")
    List<User> findUsersByRoleGuidIn(Collection<String> roleGuids);

    /**
     * Users who are not a direct member of any role whose mutexType is in the list; users with no
     * memberships at all qualify.
     */
    @Query("select u from UserEntity u where u.guid not in (select m.memberGuid from RoleMemberEntity m, RoleEntity r"
            + " where m.memberType = 1 and m.roleGuid = r.guid and r.mutexType in ?1)")
    List<User> getUserByRoleMutexNotIn(List<Integer> mutexes);
}
