/*
 * Read-only view of one stored password history entry.
 */
package com.melnelor.dasc.account.api;

public interface PwdHistory {
    String getPwd();
}
