package com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity;

/** A status update of a remote-assistance task; its status is a conversation code. */
public class UpdateStatusMsg {

    private int status;

    public int getStatus() {
        return status;
    }
}
