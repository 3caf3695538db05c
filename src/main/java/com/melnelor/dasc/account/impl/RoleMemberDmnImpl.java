/*
 * Manages role membership rows, each linking a role guid to a member guid with a member type and a
 * sort number. It checks inputs and hands storage and queries to RoleMemberRepo, on top of the
 * GenericDmnImpl base. Callers add members with add, which reuses an existing row for the same
 * role, member and type, and reorder them with changeMemberSort; both keep sort numbers at or
 * below 9999. Many type-based reads and deletes first pass the member type through
 * checkMemberType, which admits only 1 or 2, while role-type filters fall back to 1, 2 and 3
 * through getTypes. A UserDemissionEvent removes every membership of the user it names.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.base.common.helper.BeanHelper;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.bdf.springboot.domain.springdata.GenericDmnImpl;
import com.melnelor.bdf.util.base.ArrayUtil;
import com.melnelor.bdf.util.base.CollectionUtil;
import com.melnelor.bdf.util.base.StringUtil;
import com.melnelor.dasc.account.UserDemissionEvent;
import com.melnelor.dasc.account.api.RoleDmn;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberRepo;
import com.melnelor.dasc.util.MutexUtil;
import com.melnelor.dcc.security.api.account.User;
import com.melnelor.dcc.security.api.authorization.Role;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.EventListener;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

@Service
public class RoleMemberDmnImpl extends GenericDmnImpl<RoleMemberEntity, Integer> implements RoleMemberDmn {
    Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    RoleMemberRepo roleMemberRepo;

    @Resource
    RoleDmn roleDmn;

    /**
     * Runs when a UserDemissionEvent is published in the Spring context. The string form of the
     * event source is taken as the user guid, and every role membership with that member guid is
     * deleted, whatever its member type.
     */
    @EventListener
    void respondOnUserDimission(UserDemissionEvent userDimission) {
        String userGuid = userDimission.getSource().toString();
        deleteByMembereGuid(userGuid);
    }

    /**
     * 全部类型值为空则查询全部
     */
    @Override
    public Collection<Integer> getTypes(Collection<Integer> roleTypes){
        // A null collection means no filter and expands to role types 1, 2 and 3; an empty
        // collection is returned as is, not expanded.
        if(roleTypes == null){
            return Arrays.asList(1, 2, 3);
        } else{
            return roleTypes;
        }
    }

    public String getEntityName() {
        return "角色成员";
    }

    /**
     * Hands roleMemberRepo to the GenericDmnImpl base as its repository.
     */
    public GuidCrudRepository<RoleMemberEntity, Integer> getRepository() {
        return roleMemberRepo;
    }

    protected Integer getMaxSortNo(String roleGuid, Integer memberType) {
        Integer max = roleMemberRepo.getMaxSortNo(roleGuid, memberType);
        // A null maximum, as for a role with no rows of this type, becomes 0 so that genSortNo can
        // add to it.
        return max == null ? 0 : max;
    }

    @Override
    public Integer genSortNo(String roleGuid, Integer memberType) {
        // Example: a max of 41 gives 42, and no rows gives 1. A max of 9999 gives 10000, which is
        // capped back to 9999, so several rows may share 9999.
        Integer sortNo = getMaxSortNo(roleGuid, memberType) + 1;
        return sortNo > 9999 ? 9999 : sortNo;
    }

    @Override
    public RoleMemberEntity getEntity(String roleGuid, String memberGuid, Integer memberType) {
        return roleMemberRepo.getByRoleGuidAndMemberGuidAndMemberType(roleGuid, memberGuid, memberType);
    }

    @Override
    public void checkMemberType(Integer memberType) {
        // Only types 1 and 2 pass; null or any other value throws BusinessException with the value
        // in its message.
        if (memberType == null || (memberType != 1 && memberType != 2)) {
            throw new BusinessException("非法的memberType：[{0}]", memberType);
        }
    }

    @Override
    public RoleMember add(String roleGuid, String memberGuid, int memberType) {
        return add(roleGuid, memberGuid, memberType, 9999);
    }

    @Override
    public RoleMember add(String roleGuid, String memberGuid, int memberType, int sortNo) {
        // Looking up by role, member and type makes add idempotent: a repeat call returns the
        // stored row unchanged instead of inserting a duplicate.
        RoleMemberEntity entity = getEntity(roleGuid, memberGuid, memberType);
        if (entity == null) {
            entity = new RoleMemberEntity();
            entity.setMemberGuid(memberGuid);
            entity.setMemberType(memberType);
            entity.setRoleGuid(roleGuid);
            // The new row is placed after the current last member of its role and type, through
            // genSortNo.
            entity.setSortNo(genSortNo(roleGuid, memberType));
            save(entity);
        }
        return entity;
    }

    @Override
    public void deleteMembersFromRole(String roleGuid, Collection<String> memberGuids) {
        roleMemberRepo.delete(roleGuid, memberGuids);
    }

    @Override
    public List<RoleMember> getMembersByType(String roleGuid, Integer memberType) {
        checkMemberType(memberType);
        return roleMemberRepo.findByRoleGuidAndMemberType(roleGuid, memberType);
    }

    @Override
    public List<RoleMember> getMembers(String roleGuid) {
        // A blank role guid is rejected before querying, rather than giving an empty list.
        if (StringUtils.isBlank(roleGuid)) {
            throw new BusinessException("角色Guid为空，无法查询其成员");
        }
        return roleMemberRepo.findByRoleGuid(roleGuid);
    }

    @Override
    public List<RoleMember> getMutexMembersByType(String roleGuid, int memberType, int mutex, Boolean sep) {
        checkMemberType(memberType);
        // The requested role is always included. With sep true, the guids of roles that roleDmn
        // finds for the mutex list derived from mutex are appended, so members of the given type
        // across all those roles come back in one query.
        List<String> mutexRoleGuids = new ArrayList<>();
        mutexRoleGuids.add(roleGuid);
        if (sep) {
            List<Role> roles = roleDmn.getByMutexType(MutexUtil.getMutexList(mutex));
            if(CollectionUtil.isNotEmpty(roles)) {
                mutexRoleGuids.addAll(BeanHelper.copyPropertyToList(roles, String.class, "guid"));
            }
        }
        return roleMemberRepo.findByRoleGuidInAndMemberType(mutexRoleGuids, memberType);
    }

    @Override
    public List<RoleMember> getMembersByType(Collection<String> roleGuids, Integer memberType, Collection<Integer> childRoleTypes) {
        // The type is validated before the emptiness check, so an invalid type throws even when
        // there are no role guids.
        checkMemberType(memberType);
        if(ArrayUtil.isEmpty(roleGuids)){
            return new ArrayList<>();
        }
        // For type 2 the query filters by childRoleTypes (1, 2 and 3 when null) and memberType
        // itself is not passed; for type 1 it filters by member type.
        if(memberType == 2){
            return roleMemberRepo.findByRoleGuidInAndChildRoleTypeIn(roleGuids, getTypes(childRoleTypes));
        } else {
            return roleMemberRepo.findByRoleGuidInAndMemberType(roleGuids, memberType);
        }
    }

    @Override
    public RoleMemberEntity getByRoleAndMember(String roleGuid, Integer memberType, String memberGuid) {
        return roleMemberRepo.findOneByRoleGuidAndMemberTypeAndMemberGuid(roleGuid, memberType, memberGuid);
    }

    @Override
    public List<RoleMember> getByRolesAndMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
        return roleMemberRepo.findByRoleGuidInAndMemberTypeAndMemberGuid(roleGuids, memberType, memberGuid);
    }

    @Override
    public void deleteRolesFromMember(Collection<String> roleGuids, Integer memberType, String memberGuid) {
        checkMemberType(memberType);
        // With no role guids the delete is skipped; the single member guid is wrapped in a list to
        // reuse the bulk delete.
        if(ArrayUtil.notEmpty(roleGuids)){
            roleMemberRepo.delete(roleGuids, memberType, Arrays.asList(memberGuid));
        }
    }

    /**
     * Sort numbers above 9999 are stored as 9999, the same cap genSortNo applies, and the row is
     * saved through the base class save.
     */
    private void changeMemberSort(RoleMemberEntity entity, Integer sortNo) {
        entity.setSortNo(sortNo > 9999 ? 9999 : sortNo);
        super.save(entity);
    }

    @Override
    public void changeMemberSort(String guid, Integer sortNo) {
        RoleMemberEntity entity = loadByGuid(guid);
        changeMemberSort(entity, sortNo);
    }

    @Override
    public void changeMemberSort(String roleGuid, Integer memberType, String memberGuid, Integer sortNo) {
        // Finds the row by role, type and member, then applies the same capped save.
        RoleMemberEntity entity = roleMemberRepo.findOneByRoleGuidAndMemberTypeAndMemberGuid(roleGuid, memberType, memberGuid);
        changeMemberSort(entity, sortNo);
    }

    @Override
    public List<Role> getRoleOfMember(Collection<String> memberGuids, List<Integer> roleTypes) {
        return roleMemberRepo.getRoleByMemberIdAndRoleType(memberGuids, getTypes(roleTypes));
    }

    @Override
    public List<String> getRolesHasMember() {
        List<String> roleGuids = roleMemberRepo.findRoleGuidHasRoleMember();
        // A null result from the repository becomes an empty list, so callers can iterate without
        // a null check.
        return roleGuids == null ? new ArrayList<>() : roleGuids;
    }

    @Override
    public int countByRoleGuid(String roleGuid) {
        return roleMemberRepo.countByRoleGuid(roleGuid);
    }

    @Override
    public List<RoleMember> getByMemberGuid(String memberGuid) {
        return roleMemberRepo.findByMemberGuid(memberGuid);
    }

    @Override
    public List<User> getUserByRoleMutexNot(List<Integer> mutexes) {
        return roleMemberRepo.getUserByRoleMutexNotIn(mutexes);
    }

    @Override
    public void deleteByMembereGuid(String guid) {
        roleMemberRepo.deleteByMemberGuid(guid);
    }

    @Override
    public Collection<RoleMember> getByMemberGuidIn(Collection<String> subjectGuids) {
        return roleMemberRepo.findByMemberGuidIn(subjectGuids);
    }

    @Override
    public boolean existsByRoleGuidAndMemberGuid(String roleGuid, String userGuid) {
        // Any member type counts; a match on role guid and member guid is enough.
        return roleMemberRepo.countByRoleGuidAndMemberGuid(roleGuid, userGuid) > 0;
    }

    @Override
    public List findUsersByRoleGuidIn(Collection<String> roleGuids){
        return roleMemberRepo.findUsersByRoleGuidIn(roleGuids);
    }

    @Override
    public List findMemberRolesByRoleGuidInAndRoleTypeIn(Collection<String> roleGuids, Collection<Integer> types){
        return roleMemberRepo.findMemberRolesByRoleGuidInAndRoleTypeIn(roleGuids, types);
    }

    @Override
    public RoleMemberEntity loadByRoleGuidAndMemberGuid(String roleGuid, String memberGuid) {
        // Matching ignores member type, so several rows may come back. The first one in the list
        // is used, and an empty result throws.
        List<RoleMemberEntity> rms = roleMemberRepo.findByRoleGuidAndMemberGuid(roleGuid,memberGuid);
        if(CollectionUtil.isEmpty(rms)){
            throw new BusinessException("无法载入[roleGuid=[{0}，memberGuid=[{1}]]的RoleMember。", roleGuid, memberGuid);
        }
        return rms.get(0);
    }

    public List<RoleMemberEntity> getEntityInScope(String identity) {
        // Loads the row by guid, then returns every row with the same role and member type,
        // ordered by sortNo ascending, the default direction of Sort.
        RoleMemberEntity rm = loadByGuid(identity);
        return getMembersByType(rm.getRoleGuid(), rm.getMemberType(), new Sort("sortNo"));
    }

    private List<RoleMemberEntity> getMembersByType(String roleGuid, Integer memberType, Sort sort) {
        checkMemberType(memberType);
        return roleMemberRepo.findByRoleGuidAndMemberType(roleGuid, memberType, sort);
    }

    /**
     * These three overrides give the base class a row's identity (its guid) and its sort value
     * (sortNo).
     */
    @Override
    public boolean equal(RoleMemberEntity entity, String identity) {
        return StringUtil.equals(entity.getGuid(), identity);
    }

    @Override
    public Integer getSortValue(RoleMemberEntity entity) {
        return entity.getSortNo();
    }

    @Override
    public void setSortValue(RoleMemberEntity entity, Integer newSortNo) {
        // Unlike changeMemberSort, this stores the value without the 9999 cap and without saving.
        entity.setSortNo(newSortNo);
    }
}
