package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.sdk.core.bridge.ServerPropertiesHelper;
import com.zendador.cloud.platform.sdk.core.bridge.remote.protocol.RemoteMessage;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.RemoteConversation;
import com.zendador.cloud.platform.strategy.core.framework.controller.ControllerMethod;

import java.util.Properties;

/** Builds the messages of the remote session and gives the conversation that sends them. */
public class ConversationFactory {

    /** A message that calls a controller method on the remote peer. */
    public static class RemoteMessageGenerator {

        private final ControllerMethod<?> method;
        private boolean response;

        private RemoteMessageGenerator(ControllerMethod<?> method) {
            this.method = method;
        }

        public static RemoteMessageGenerator create(ControllerMethod<?> method) {
            return new RemoteMessageGenerator(method);
        }

        /** The message asks for a response. */
        public RemoteMessageGenerator withResponse() {
            this.response = true;
            return this;
        }

        public RemoteMessage get() {
            return new RemoteMessage(method.getName(), method.getDataModel(), response);
        }
    }

    /** The conversation with the messaging service (remote_msg.properties: host, port). */
    public static class ConversationGenerator {

        private static RemoteConversation remote;

        public static ConversationGenerator obtainRemote() {
            return new ConversationGenerator();
        }

        public RemoteConversation get() {
            synchronized (ConversationGenerator.class) {
                if (remote == null) {
                    Properties properties = ServerPropertiesHelper.getProperties("remote_msg.properties");
                    remote = new RemoteConversation(properties.getProperty("host"), Integer.parseInt(properties.getProperty("port")));
                }
                return remote;
            }
        }
    }
}
