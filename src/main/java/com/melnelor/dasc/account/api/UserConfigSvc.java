/*
 * Account settings read from configuration, plus checks that refuse a new password breaking the
 * complexity or history rules.
 */
package com.melnelor.dasc.account.api;

public interface UserConfigSvc {
    Boolean getMobilephoneMustUnique();

    int getPasswordExpiredPeriod();

    void checkPwdStrategy(String pwd, String userGuid, int pwdType, boolean executorAdmin);

    void checkPasswordComplexity(String pwdPlainText);

    Boolean getIfIgnoreCaseWhenLogin();
}
