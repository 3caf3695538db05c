/*
 * Integration tests for RoleMemberDmnImpl on a full Spring Boot context. Each test builds fresh
 * roles and users through the repositories, so the generated guids keep tests apart in the shared
 * database. The tests then drive memberships through the domain service and check the results by
 * member or role guid.
 */
package com.melnelor.dasc.account;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.UserRepo;
import com.melnelor.dasc.account.impl.RoleMemberDmnImpl;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleMemberEntity;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.test.context.junit4.SpringRunner;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@RunWith(SpringRunner.class)
@SpringBootTest
public class RoleMemberDmnTest {
    @Autowired
    RoleMemberDmnImpl dmn;

    @Autowired
    RoleRepo roleRepo;

    @Autowired
    UserRepo userRepo;

    @Autowired
    ApplicationEventPublisher publisher;

    /**
     * Saves a role of the given type and mutexType and returns its generated guid.
     */
    String role(int type, int mutexType) {
        RoleEntity role = new RoleEntity();
        role.setType(type);
        role.setMutexType(mutexType);
        return roleRepo.save(role).getGuid();
    }

    String user() {
        return userRepo.save(new UserEntity()).getGuid();
    }

    @Test
    public void addIsIdempotentAndNumbersAfterTheMaximumUpTo9999() {
        String role = role(1, 0), user = user();
        RoleMember first = dmn.add(role, user, 1);
        // First add in an empty role and type starts sort numbers at 1.
        assertThat(first.getSortNo()).isEqualTo(1);
        // Adding the same role, member and type again returns the existing membership instead of a
        // second row.
        assertThat(dmn.add(role, user, 1, 7).getGuid()).isEqualTo(first.getGuid());
        // A new user follows the current maximum: 1 + 1 = 2.
        assertThat(dmn.add(role, user(), 1, 7).getSortNo()).isEqualTo(2);
        // Numbering is per member type, so the first child role also gets 1.
        assertThat(dmn.add(role, role(2, 0), 2).getSortNo()).isEqualTo(1);
        dmn.changeMemberSort(first.getGuid(), 9999);
        // With the maximum at 9999, the next number stays at 9999, the cap.
        assertThat(dmn.add(role, user(), 1).getSortNo()).isEqualTo(9999);
    }

    @Test
    public void listsMembersOfARoleAndAcrossRoles() {
        String role = role(1, 0), user = user(), child = role(2, 0), auditRole = role(3, 0);
        dmn.add(role, user, 1);
        dmn.add(role, child, 2);
        dmn.add(role, auditRole, 2);
        assertThat(dmn.getMembers(role)).extracting("memberGuid").containsOnly(user, child, auditRole);
        assertThat(dmn.getMembersByType(role, 1)).extracting("memberGuid").containsOnly(user);
        // The child-role type filter only touches type 2 rows, so the user row passes.
        assertThat(dmn.getMembersByType(asList(role), 1, asList(2))).extracting("memberGuid").containsOnly(user);
        // child has type 2 and matches; auditRole has type 3 and is dropped.
        assertThat(dmn.getMembersByType(asList(role), 2, asList(2))).extracting("memberGuid").containsOnly(child);
        assertThat(dmn.getMembersByType(asList(role), 2, null)).extracting("memberGuid").containsOnly(child, auditRole);
        // An empty type list matches nothing, unlike null above.
        assertThat(dmn.getMembersByType(asList(role), 2, emptyList())).isEmpty();
        assertThat(dmn.getMembersByType(emptyList(), 1, null)).isEmpty();
    }

    @Test
    public void refusesBlankRolesUnknownTypesAndAbsentMemberships() {
        // A blank role guid is refused outright.
        assertThatThrownBy(() -> dmn.getMembers(" ")).isInstanceOf(BusinessException.class);
        // Only member types 1 and 2 are valid; the message includes the rejected value.
        assertThatThrownBy(() -> dmn.getMembersByType(role(1, 0), 3)).hasMessage("非法的memberType：[3]");
        // load, unlike getEntity, throws when the membership is absent.
        assertThatThrownBy(() -> dmn.loadByRoleGuidAndMemberGuid(role(1, 0), user())).isInstanceOf(BusinessException.class);
        // An unknown membership guid fails with a message naming role members.
        assertThatThrownBy(() -> dmn.changeMemberSort("absent", 1)).hasMessageContaining("角色成员");
    }

    @Test
    public void mutexMembersComeFromTheExcludedRolesOnlyUnderSeparation() {
        // sysAdmin has kind 1 and secAdmin kind 2; otherSecAdmin shares kind 2 with secAdmin.
        String sysAdmin = role(1, 1), secAdmin = role(1, 2), otherSecAdmin = role(1, 2), a = user(), b = user(), c = user();
        dmn.add(sysAdmin, a, 1);
        dmn.add(secAdmin, b, 1);
        dmn.add(otherSecAdmin, c, 1);
        assertThat(dmn.getMutexMembersByType(secAdmin, 1, 2, false)).extracting("memberGuid").containsOnly(b);
        // Under separation with mutex 2, members of kind 1 and 3 roles join the role's own; c's
        // role has kind 2, which MutexUtil removes, so c is left out.
        assertThat(dmn.getMutexMembersByType(secAdmin, 1, 2, true)).extracting("memberGuid").contains(a, b).doesNotContain(c);
        // Mutex 0 has no conflicting kinds, so only the role's own member remains.
        assertThat(dmn.getMutexMembersByType(secAdmin, 1, 0, true)).extracting("memberGuid").containsOnly(b);
    }

    @Test
    public void removesMembersFromRolesAndEverywhere() {
        String role = role(1, 0), otherRole = role(1, 0), user = user(), other = user(), child = role(2, 0);
        dmn.add(role, user, 1);
        dmn.add(role, other, 1);
        dmn.add(role, child, 2);
        dmn.add(otherRole, user, 1);
        // Removes by member guid whatever the type, here a user and a child role together.
        dmn.deleteMembersFromRole(role, asList(other, child));
        assertThat(dmn.getMembers(role)).extracting("memberGuid").containsOnly(user);
        // Type 2 does not match the user row, so nothing is removed.
        dmn.deleteRolesFromMember(asList(role), 2, user);
        assertThat(dmn.existsByRoleGuidAndMemberGuid(role, user)).isTrue();
        dmn.deleteRolesFromMember(asList(role), 1, user);
        // Only the given role was affected; the membership in otherRole stays.
        assertThat(dmn.getByMemberGuid(user)).extracting("roleGuid").containsOnly(otherRole);
        dmn.deleteByMembereGuid(user);
        assertThat(dmn.getByMemberGuid(user)).isEmpty();
    }

    @Test
    public void aDepartingUserLeavesEveryRole() {
        String role = role(1, 0), user = user(), stays = user();
        dmn.add(role, user, 1);
        dmn.add(role, stays, 1);
        dmn.add(role(2, 0), user, 1);
        // The listener runs synchronously before the assertions; the user leaves both roles while
        // stays is untouched.
        publisher.publishEvent(new UserDemissionEvent(user));
        assertThat(dmn.getByMemberGuid(user)).isEmpty();
        assertThat(dmn.getMembers(role)).extracting("memberGuid").containsOnly(stays);
    }

    @Test
    public void resortsWithinTheSameRoleAndTypeUpTo9999() {
        String role = role(1, 0), user = user(), other = user();
        String guid = dmn.add(role, user, 1).getGuid();
        dmn.add(role, other, 1);
        dmn.add(role, role(2, 0), 2);
        // 20000 is clamped to the 9999 cap.
        dmn.changeMemberSort(guid, 20000);
        RoleMemberEntity entity = dmn.getEntity(role, user, 1);
        assertThat(dmn.getSortValue(entity)).isEqualTo(9999);
        // Members of the same role and type, by sort number: other (2) before user (9999); the
        // child role is not in scope.
        assertThat(dmn.getEntityInScope(guid)).extracting("memberGuid").containsExactly(other, user);
        // The other overload locates the row by role, type and member; a negative value is stored
        // as given.
        dmn.changeMemberSort(role, 1, other, -1);
        assertThat(dmn.getEntity(role, other, 1).getSortNo()).isEqualTo(-1);
        // equal matches the entity against a membership guid.
        assertThat(dmn.equal(entity, guid)).isTrue();
        assertThat(dmn.equal(entity, "other")).isFalse();
        dmn.setSortValue(entity, 3);
        assertThat(entity.getSortNo()).isEqualTo(3);
    }

    @Test
    public void looksUpMemberships() {
        String role = role(1, 0), otherRole = role(1, 0), user = user(), outsider = user();
        String guid = dmn.add(role, user, 1).getGuid();
        dmn.add(otherRole, user, 1);
        assertThat(dmn.getEntity(role, user, 1).getGuid()).isEqualTo(guid);
        // getEntity returns null rather than throwing when the type does not match.
        assertThat(dmn.getEntity(role, user, 2)).isNull();
        assertThat(dmn.getByRoleAndMember(role, 1, user).getGuid()).isEqualTo(guid);
        assertThat(dmn.getByRolesAndMember(asList(role, otherRole), 1, user)).hasSize(2);
        assertThat(dmn.loadByRoleGuidAndMemberGuid(role, user).getGuid()).isEqualTo(guid);
        assertThat(dmn.getByMemberGuid(user)).hasSize(2);
        // outsider has no memberships, so only user's two rows come back.
        assertThat(dmn.getByMemberGuidIn(asList(user, outsider))).hasSize(2);
        assertThat(dmn.existsByRoleGuidAndMemberGuid(role, outsider)).isFalse();
        assertThat(dmn.countByRoleGuid(role)).isEqualTo(1);
        // A fresh role without members is absent, and each role guid appears once.
        assertThat(dmn.getRolesHasMember()).contains(role, otherRole).doesNotHaveDuplicates().doesNotContain(role(1, 0));
    }

    @Test
    public void findsRolesAndUsersAcrossMemberships() {
        String role = role(1, 1), child = role(2, 0), audit = role(3, 0), user = user(), other = user(), free = user();
        dmn.add(role, user, 1);
        dmn.add(role, other, 1);
        dmn.add(role, child, 2);
        dmn.add(role, audit, 2);
        dmn.add(child, user, 1);
        // null role types apply no filter; both roles user belongs to directly come back, each
        // once.
        assertThat(dmn.getRoleOfMember(asList(user), null)).extracting("guid").containsExactlyInAnyOrder(role, child);
        assertThat(dmn.getRoleOfMember(asList(user), asList(2))).extracting("guid").containsOnly(child);
        // Users in either role, user listed once although it is in both.
        assertThat(dmn.findUsersByRoleGuidIn(asList(role, child))).extracting("guid").containsExactlyInAnyOrder(user, other);
        // Only child roles of type 2; audit has type 3.
        assertThat(dmn.findMemberRolesByRoleGuidInAndRoleTypeIn(asList(role), asList(2))).extracting("guid").containsOnly(child);
        // user and other sit in role, whose mutexType is 1, so they are excluded; free has no
        // membership and is included.
        assertThat(dmn.getUserByRoleMutexNot(asList(1))).extracting("guid").contains(free).doesNotContain(user, other);
    }
}
