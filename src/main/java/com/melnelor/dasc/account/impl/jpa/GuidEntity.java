/*
 * Shared base for the entities: a database-generated integer key plus a UUID string guid, which
 * the membership rows and the queries use to refer to rows.
 */
package com.melnelor.dasc.account.impl.jpa;

import java.util.UUID;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

@MappedSuperclass
public abstract class GuidEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    Integer id;

    String guid;

    /**
     * Runs before the first insert; a guid set beforehand is kept, so callers may choose one.
     */
    @PrePersist
    void genGuid() {
        if (guid == null) {
            guid = UUID.randomUUID().toString();
        }
    }

    public String getGuid() {
        return guid;
    }
}
