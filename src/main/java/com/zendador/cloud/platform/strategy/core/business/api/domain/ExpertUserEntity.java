package com.zendador.cloud.platform.strategy.core.business.api.domain;

/** An expert of the remote-assistance service and whether they can take a session now. */
public class ExpertUserEntity {

    private String clientId;
    private String userName;
    private boolean online;
    private boolean idle;
    private boolean participant;

    public String getClientId() {
        return clientId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isOnline() {
        return online;
    }

    /** Not in a session of their own. */
    public boolean isIdle() {
        return idle;
    }

    /** A participant of the current session. */
    public boolean isParticipant() {
        return participant;
    }
}
