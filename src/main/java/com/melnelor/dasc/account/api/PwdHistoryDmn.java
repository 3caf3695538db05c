/*
 * Domain contract for reading a user's recent passwords of one type.
 */
package com.melnelor.dasc.account.api;

import java.util.List;

public interface PwdHistoryDmn {
    /**
     * 用户最近times次该类型的密码，新的在前
     */
    List<PwdHistory> getPwdHistory(int times, String userGuid, int pwdType);
}
