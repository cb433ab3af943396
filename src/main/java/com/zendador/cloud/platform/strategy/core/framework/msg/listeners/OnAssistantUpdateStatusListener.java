package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;

/** Hears a status update of a remote-assistance task (transfer, host replacement). */
public abstract class OnAssistantUpdateStatusListener<T extends UpdateStatusMsg> extends RemoteMessageListener<T> {

    public abstract void onUpdateStatus(T updateStatus);

    @Override
    protected void onMessage(T message) {
        onUpdateStatus(message);
    }
}
