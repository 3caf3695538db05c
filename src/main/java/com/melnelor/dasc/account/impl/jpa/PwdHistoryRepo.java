/*
 * Spring Data repository for password history, its query derived from the method name.
 */
package com.melnelor.dasc.account.impl.jpa;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;
import com.melnelor.dasc.account.api.PwdHistory;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface PwdHistoryRepo extends GuidCrudRepository<PwdHistoryEntity, Integer> {
    /**
     * Filters by user and type, newest first by id; the Pageable caps the row count.
     */
    List<PwdHistory> findByUserGuidAndPwdTypeOrderByIdDesc(String userGuid, Integer pwdType, Pageable pageable);
}
