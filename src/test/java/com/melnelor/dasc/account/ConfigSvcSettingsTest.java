/*
 * Checks that values from the ConfigSvc bean override the Spring properties, and that a null from
 * it falls back to the property. The properties set complexityCheck=false and give the context a
 * database of its own. Its mock bean makes this context separate from the other tests' contexts,
 * and the separate database keeps their data from mixing.
 */
package com.melnelor.dasc.account;

import com.melnelor.dasc.account.impl.UserConfigSvcImpl;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryRepo;
import com.melnelor.dasc.config.api.ConfigSvc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.MockBean;
import org.springframework.test.context.junit4.SpringRunner;

import static org.junit.Assert.*;
import static org.mockito.Mockito.when;

/**
 * The application hands in a ConfigSvc: its values rule, and where it has none the property does.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(properties = {"dasc.password.complexityCheck=false", "spring.datasource.generate-unique-name=true"})
public class ConfigSvcSettingsTest {
    // Replaces the ConfigSvc bean in this context with a Mockito mock; the stubs in the test set
    // what it returns.
    @MockBean
    ConfigSvc configSvc;

    @Autowired
    UserConfigSvcImpl svc;

    @Autowired
    PwdHistoryRepo pwdHistoryRepo;

    @Test
    public void configSvcValuesRuleOverTheProperties() {
        when(configSvc.getIntegerValueByFullMark("dasc.password.expiredPeriod")).thenReturn(90);
        when(configSvc.getIntegerValueByFullMark("dasc.password.notRepeatedTimes")).thenReturn(0);
        // null here means the service has no value, so the property false decides, as the
        // assertFalse below expects.
        when(configSvc.getBooleanValueByFullMark("dasc.password.complexityCheck")).thenReturn(null);
        when(configSvc.getBooleanValueByFullMark("dasc.user.mobilephoneMustUnique")).thenReturn(true);
        when(configSvc.getBooleanValueByFullMark("dasc.login.loginNameIgnoreCaseWhenLogin")).thenReturn(true);
        assertEquals(90, svc.getPasswordExpiredPeriod());
        assertFalse(svc.getCheckPasswordComplexity());
        assertTrue(svc.getMobilephoneMustUnique());
        assertTrue(svc.getIfIgnoreCaseWhenLogin());
        UserConfigSvcTest.saveHistory(pwdHistoryRepo, "user", 1, "weak");
        // Zero repeats and no complexity check: the password just stored in the history, too short
        // to pass complexity, is accepted.
        svc.checkPwdStrategy("weak", "user", 1, false);
    }
}
