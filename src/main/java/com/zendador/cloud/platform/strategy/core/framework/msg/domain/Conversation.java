package com.zendador.cloud.platform.strategy.core.framework.msg.domain;

import com.zendador.cloud.platform.sdk.msg.mina.MinaClientManager;

/** The conversation with the platform's message server. */
public class Conversation {

    /** Whether the message connection is up, so the platform can be reached. */
    public static boolean isConnected() {
        return MinaClientManager.getInstance().isConnected();
    }
}
