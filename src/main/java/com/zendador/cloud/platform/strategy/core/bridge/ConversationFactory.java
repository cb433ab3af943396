package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.controller.ControllerMethod;

/** Builds the messages of a controller's calls for the remote peer, and the conversation that sends them. */
public class ConversationFactory {

    public static class RemoteMessageGenerator {

        private final ControllerMethod<?> method;
        private boolean response;

        private RemoteMessageGenerator(ControllerMethod<?> method) {
            this.method = method;
        }

        public static RemoteMessageGenerator create(ControllerMethod<?> method) {
            return new RemoteMessageGenerator(method);
        }

        /** The peer answers the message. */
        public RemoteMessageGenerator withResponse() {
            response = true;
            return this;
        }

        public RemoteMessage get() {
            return new RemoteMessage(method.getName(), method.getDataModel(), response);
        }
    }

    public static class ConversationGenerator {

        private static final Conversation REMOTE = new Conversation();

        private ConversationGenerator() {
        }

        /** The conversation of the remote session. */
        public static ConversationGenerator obtainRemote() {
            return new ConversationGenerator();
        }

        public Conversation get() {
            return REMOTE;
        }
    }

    /** The link to the peer: its listeners hear each message under the method's name. */
    public static class Conversation {

        public void send(RemoteMessage message) {
            MessageHandler.dispatch(message.getMethod(), message.getContent());
        }
    }
}
