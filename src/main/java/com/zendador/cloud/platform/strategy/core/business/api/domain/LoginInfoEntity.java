package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** The credentials a user signs in with. */
public class LoginInfoEntity {

    public String userName;
    public String password;
}
