package com.zendador.cloud.platform.strategy.core.bridge;

/**
 * The state of remote assistance: whether a remote session runs (technician and expert linked),
 * whether this side called for it (with audio/video), was invited, or shares the screen in a
 * meeting. With no session every page runs technician-local.
 */
public class RemoteAgency {

    private static final RemoteAgency INSTANCE = new RemoteAgency();

    private volatile boolean remoteMode;
    private volatile boolean remoteCall;
    private volatile boolean remoteAVCall;
    private volatile boolean remoteInvite;
    private volatile boolean remoteMeetingMode;

    public static RemoteAgency getInstance() {
        return INSTANCE;
    }

    public boolean isRemoteMode() {
        return remoteMode;
    }

    /** Set by the remote session as it starts and ends. */
    public void setRemoteMode(boolean remoteMode) {
        this.remoteMode = remoteMode;
    }

    public boolean isRemoteCall() {
        return remoteCall;
    }

    public void setRemoteCall(boolean remoteCall) {
        this.remoteCall = remoteCall;
    }

    public void setRemoteAVCall(boolean remoteAVCall) {
        this.remoteAVCall = remoteAVCall;
    }

    public void setRemoteInvite(boolean remoteInvite) {
        this.remoteInvite = remoteInvite;
    }

    public boolean isRemoteMeetingMode() {
        return remoteMeetingMode;
    }

    public void setRemoteMeetingMode(boolean remoteMeetingMode) {
        this.remoteMeetingMode = remoteMeetingMode;
    }
}
