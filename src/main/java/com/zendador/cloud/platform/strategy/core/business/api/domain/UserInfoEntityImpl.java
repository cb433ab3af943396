/*
 * A plain holder of a user's name, with one getter and one setter and no other state.
 */
package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** A user of the platform. */
public class UserInfoEntityImpl {

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
