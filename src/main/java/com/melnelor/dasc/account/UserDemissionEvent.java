/*
 * Spring application event for a user's departure, published through the context; the tests expect
 * it to remove every membership of that user.
 */
package com.melnelor.dasc.account;

import org.springframework.context.ApplicationEvent;

/**
 * 用户离职事件，source为离职用户的guid
 */
public class UserDemissionEvent extends ApplicationEvent {
    public UserDemissionEvent(String userGuid) {
        super(userGuid);
    }
}
