/*
 * One saved password of a user for one password type; identity ids grow with each insert, so the
 * highest id is the latest entry.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dasc.account.api.PwdHistory;

import javax.persistence.Entity;

@Entity
public class PwdHistoryEntity extends GuidEntity implements PwdHistory {
    String userGuid;

    Integer pwdType;

    String pwd;//加密后的密码

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    public void setPwdType(Integer pwdType) {
        this.pwdType = pwdType;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
