/*
 * Reads password history from the repository, asking only for the first page so just the newest
 * entries come back.
 */
package com.melnelor.dasc.account.impl;

import com.melnelor.dasc.account.api.PwdHistory;
import com.melnelor.dasc.account.api.PwdHistoryDmn;
import com.melnelor.dasc.account.impl.jpa.PwdHistoryRepo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class PwdHistoryDmnImpl implements PwdHistoryDmn {
    @Resource
    PwdHistoryRepo pwdHistoryRepo;

    @Override
    public List<PwdHistory> getPwdHistory(int times, String userGuid, int pwdType) {
        // PageRequest.of(0, times) caps the query at times rows; it throws
        // IllegalArgumentException when times is below 1.
        return pwdHistoryRepo.findByUserGuidAndPwdTypeOrderByIdDesc(userGuid, pwdType, PageRequest.of(0, times));
    }
}
