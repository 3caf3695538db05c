/*
 * Minimal user view: only its guid is exposed here.
 */
package com.melnelor.dcc.security.api.account;

public interface User {
    String getGuid();
}
