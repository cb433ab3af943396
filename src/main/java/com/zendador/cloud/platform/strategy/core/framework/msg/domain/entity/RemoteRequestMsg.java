package com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity;

/** The reply to a remote-assistance request; its status is a conversation code. */
public class RemoteRequestMsg {

    private int status;
    /** The expert who answered. */
    private String userName;

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }
}
