/*
 * Typed configuration values looked up by a full dotted key such as dasc.password.expiredPeriod.
 */
package com.melnelor.dasc.config.api;

public interface ConfigSvc {
    Boolean getBooleanValueByFullMark(String fullMark);

    Integer getIntegerValueByFullMark(String fullMark);
}
