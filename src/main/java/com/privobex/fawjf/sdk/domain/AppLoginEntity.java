package com.privobex.fawjf.sdk.domain;

/** The platform's answer to an app login. */
public class AppLoginEntity {

    private String token;

    public String getToken() {
        return token;
    }
}
