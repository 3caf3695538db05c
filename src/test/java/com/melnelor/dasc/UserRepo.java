package com.melnelor.dasc;

import com.melnelor.dasc.account.impl.jpa.UserEntity;

import org.springframework.data.repository.CrudRepository;

/**
 * Saves users for the example and the tests, as the application that owns users would.
 */
public interface UserRepo extends CrudRepository<UserEntity, Integer> {
}
