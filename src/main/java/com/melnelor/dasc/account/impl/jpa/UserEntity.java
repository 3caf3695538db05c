/*
 * User row holding only the inherited id and guid, the target of the user joins.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.dcc.security.api.account.User;

import javax.persistence.Entity;

@Entity
public class UserEntity extends GuidEntity implements User {
}
