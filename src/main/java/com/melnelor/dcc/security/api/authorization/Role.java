/*
 * Role view exposing guid, type and mutual-exclusion type.
 */
package com.melnelor.dcc.security.api.authorization;

public interface Role {
    String getGuid();

    Integer getType();

    Integer getMutexType();
}
