/*
 * Plain holder read only through getters; the three flags are separate booleans, so one expert can
 * be participant and host at once.
 */
package com.privobex.fawjf.sdk.business.api.domain;

/** An expert and his state in remote assistance. */
public class ExpertUserBean {

    private String userName;
    private boolean online;
    private boolean participant;
    private boolean host;

    public String getUserName() {
        return userName;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isParticipant() {
        return participant;
    }

    public boolean isHost() {
        return host;
    }
}
