/*
 * Runs the account beans and walks through a short scenario. It saves two roles and two users,
 * puts both users and the second role into the first role, and prints the list. It then publishes
 * a departure event for one user, prints again, and finally tries two passwords against the
 * complexity check.
 */
package com.melnelor.dasc;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.dasc.account.UserDemissionEvent;
import com.melnelor.dasc.account.api.RoleMemberDmn;
import com.melnelor.dasc.account.api.UserConfigSvc;
import com.melnelor.dasc.account.impl.jpa.RoleEntity;
import com.melnelor.dasc.account.impl.jpa.RoleRepo;
import com.melnelor.dasc.account.impl.jpa.UserEntity;
import com.melnelor.dcc.security.api.authorization.RoleMember;

import java.util.Comparator;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * The application's part: starts the account beans on H2 and calls them.
 */
@SpringBootApplication
public class AccountExample {
    public static void main(String[] args) {
        // try-with-resources closes the context, and with it the database, when the walk-through
        // ends.
        try (ConfigurableApplicationContext ctx = SpringApplication.run(AccountExample.class, args)) {
            RoleRepo roleRepo = ctx.getBean(RoleRepo.class);
            UserRepo userRepo = ctx.getBean(UserRepo.class);
            RoleMemberDmn roleMemberDmn = ctx.getBean(RoleMemberDmn.class);
            // Saving runs GuidEntity's guid generation, so getGuid is filled once save returns.
            String role = roleRepo.save(new RoleEntity()).getGuid();
            String alice = userRepo.save(new UserEntity()).getGuid();
            String bob = userRepo.save(new UserEntity()).getGuid();
            String childRole = roleRepo.save(new RoleEntity()).getGuid();
            // Per the tests, the two users get sort numbers 1 and 2, and the child role, counted
            // in its own type, gets 1.
            roleMemberDmn.add(role, alice, 1);
            roleMemberDmn.add(role, bob, 1);
            roleMemberDmn.add(role, childRole, 2);
            print(roleMemberDmn, role, "members");
            // Spring delivers events synchronously by default, so alice's memberships are gone
            // before the second print.
            ctx.publishEvent(new UserDemissionEvent(alice));
            print(roleMemberDmn, role, "after " + alice + " left");

            UserConfigSvc userConfigSvc = ctx.getBean(UserConfigSvc.class);
            try {
                // Lowercase letters only, fewer than three character classes, so the check throws
                // BusinessException.
                userConfigSvc.checkPasswordComplexity("abcdefgh");
            } catch (BusinessException e) {
                System.out.println("abcdefgh refused: " + e.getMessage());
            }
            // Uppercase, lowercase and a digit make three classes in eight characters, so no
            // exception is thrown.
            userConfigSvc.checkPasswordComplexity("Abcdefg1");
            System.out.println("Abcdefg1 passes");
        }
    }

    static void print(RoleMemberDmn roleMemberDmn, String role, String title) {
        System.out.println(title + ":");
        // Sorting by member type, then sort number, prints users before child roles and each group
        // in its sort order.
        roleMemberDmn.getMembers(role).stream().sorted(Comparator.comparing(RoleMember::getMemberType)
                .thenComparing(RoleMember::getSortNo)).forEach(m ->
                System.out.println("  type " + m.getMemberType() + " #" + m.getSortNo() + " " + m.getMemberGuid()));
    }
}
