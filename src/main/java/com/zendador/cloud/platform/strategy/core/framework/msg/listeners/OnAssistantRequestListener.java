/*
 * Adapts the generic remote-message hook to a reply-specific one: onMessage, reached through the
 * base dispatch, forwards each reply unchanged to onRequestRemote.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;

/** Hears the reply to a remote-assistance request. */
public abstract class OnAssistantRequestListener extends RemoteMessageListener<RemoteRequestMsg> {

    public abstract void onRequestRemote(RemoteRequestMsg requestMsg);

    @Override
    protected void onMessage(RemoteRequestMsg message) {
        onRequestRemote(message);
    }
}
