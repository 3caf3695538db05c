// A small working replacement of the maker's framework class, which no registry serves.
package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.base.common.exception.BusinessException;
import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

public abstract class GenericDmnImpl<T, ID> {
    public abstract GuidCrudRepository<T, ID> getRepository();

    public abstract String getEntityName();

    public T save(T entity) {
        return getRepository().save(entity);
    }

    public T loadByGuid(String guid) {
        T entity = getRepository().findByGuid(guid);
        if (entity == null) {
            throw new BusinessException("无法载入guid为[{0}]的{1}。", guid, getEntityName());
        }
        return entity;
    }
}
