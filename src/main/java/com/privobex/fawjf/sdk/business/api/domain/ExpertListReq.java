package com.privobex.fawjf.sdk.business.api.domain;

/** Asks for the experts of the user's province. */
public class ExpertListReq {

    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
