package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;

/** The listeners for the replies to remote-assistance requests and the status of its tasks. */
public class AssistantControllerHandler {

    private static final String REQUEST = "assistant.request";
    private static final String UPDATE_STATUS = "assistant.update_status";

    public static void registerRequestListener(OnAssistantRequestListener listener) {
        MessageHandler.registerListener(REQUEST, listener);
    }

    public static void registerUpdateStatusListener(OnAssistantUpdateStatusListener<?> listener) {
        MessageHandler.registerListener(UPDATE_STATUS, listener);
    }

    public static void notifyRequestRemote(RemoteRequestMsg message) {
        MessageHandler.dispatch(REQUEST, message);
    }

    public static void notifyUpdateStatus(UpdateStatusMsg message) {
        MessageHandler.dispatch(UPDATE_STATUS, message);
    }
}
