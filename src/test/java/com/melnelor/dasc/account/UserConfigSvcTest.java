/*
 * Tests the password checks and default settings of UserConfigSvcImpl under the context's default
 * properties. History rows are stored through the repository in the form the service compares
 * against: hashed with EncryptHelper.
 */
package com.melnelor.dasc.account;

import com.melnelor.bdf.base.common.helper.EncryptHelper;
import com.melnelor.dasc.account.impl.UserConfigSvcImpl;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryEntity;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryRepo;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.junit4.SpringRunner;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.junit.Assert.*;

@RunWith(SpringRunner.class)
@SpringBootTest
public class UserConfigSvcTest {
    @Autowired
    UserConfigSvcImpl svc;

    @Autowired
    PwdHistoryRepo pwdHistoryRepo;

    /**
     * Stores the hash of the password, the form history rows keep; ConfigSvcSettingsTest uses it
     * too.
     */
    static void saveHistory(PwdHistoryRepo repo, String userGuid, int pwdType, String pwd) {
        PwdHistoryEntity history = new PwdHistoryEntity();
        history.setUserGuid(userGuid);
        history.setPwdType(pwdType);
        history.setPwd(EncryptHelper.encrypt(pwd));
        repo.save(history);
    }

    @Test
    public void complexityNeedsEightCharactersOfThreeClasses() {
        // "Abc!123" has four classes but only seven characters, so the length rule refuses it.
        assertThatThrownBy(() -> svc.checkPasswordComplexity("Abc!123")).hasMessageContaining("长度不足8位");
        // Eight characters but only lowercase and digits, two classes.
        assertThatThrownBy(() -> svc.checkPasswordComplexity("abcdefg1")).hasMessageContaining("三种以上");
        svc.checkPasswordComplexity("Abcdefg1");
        // Expected to pass, so a space counts as a class beside lowercase and digits.
        svc.checkPasswordComplexity("abcdefg 1");
    }

    @Test
    public void strategyRefusesOneOfTheUsersLastPasswords() {
        String user = UUID.randomUUID().toString();
        // Six passwords saved in order, so Passw0rd5 is the newest and Passw0rd0 the oldest.
        for (int i = 0; i < 6; i++) {
            saveHistory(pwdHistoryRepo, user, 1, "Passw0rd" + i);
        }
        // With the default of 5 repeats, the newest five, Passw0rd5 down to Passw0rd1, are
        // refused.
        assertThatThrownBy(() -> svc.checkPwdStrategy("Passw0rd5", user, 1, false)).hasMessage("密码不能与前5次重复");
        assertThatThrownBy(() -> svc.checkPwdStrategy("Passw0rd1", user, 1, false)).hasMessage("密码不能与前5次重复");
        // Passw0rd0 is the sixth newest, outside the window.
        svc.checkPwdStrategy("Passw0rd0", user, 1, false);
        // History counts per type and per user, so these two do not collide.
        svc.checkPwdStrategy("Passw0rd5", user, 2, false);
        svc.checkPwdStrategy("Passw0rd5", UUID.randomUUID().toString(), 1, false);
        // An admin executor skips the history check but, as the next line shows, not complexity.
        svc.checkPwdStrategy("Passw0rd5", user, 1, true);
        assertThatThrownBy(() -> svc.checkPwdStrategy("weak", user, 1, true)).hasMessageContaining("长度不足8位");
    }

    @Test
    public void settingsFollowThePropertyDefaults() {
        // Expected values under the context's default properties.
        assertEquals(30, svc.getPasswordExpiredPeriod());
        assertTrue(svc.getCheckPasswordComplexity());
        assertEquals(5, (int) svc.getPasswordNotRepeatTime());
        assertFalse(svc.getMobilephoneMustUnique());
        assertFalse(svc.getIfIgnoreCaseWhenLogin());
    }
}
