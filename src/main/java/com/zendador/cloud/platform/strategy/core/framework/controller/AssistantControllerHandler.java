package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.RemoteRequestMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantRequestListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;

import java.util.Collections;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** The listeners for the replies to remote-assistance requests and the status of its tasks. */
public class AssistantControllerHandler {

    private static final Gson GSON = new Gson();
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

    /**
     * Sends the call about the expert to the messaging service. A request for remote help is
     * answered by a request message, a transfer or host replacement by a status update; the other
     * calls by the reply.
     */
    public static Observable<JsonElement> send(String method, String clientId) {
        ConversationFactory.RemoteMessageGenerator message = ConversationFactory.RemoteMessageGenerator.create(new Methods.ExpertMethod(method, clientId));
        if (Methods.LOAD_USER.equals(method) || Methods.INVITE.equals(method)) {
            message.withResponse();
        }
        return ConversationFactory.ConversationGenerator.obtainRemote().get().send(message.get());
    }

    /** The reply to the call as the model, on the main thread; no connection gives a failed model. */
    public static <M extends DataModel> Observable<M> ask(String method, String clientId, Class<M> type) {
        return send(method, clientId)
                .map(reply -> GSON.fromJson(reply, type))
                .onErrorReturn(error -> {
                    M failure = type.newInstance();
                    failure.setMessage(BoxClientConfig.getInstance().getAppContext().getString(R.string.conversation_code_NETWORK_ERROR));
                    return failure;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static class Methods {

        public static final String LOAD_USER = "assistant.load_user";
        public static final String REQUEST_REMOTE = "assistant.request_remote";
        public static final String TRANSFER = "assistant.transfer";
        public static final String INVITE = "assistant.invite";
        public static final String REPLACE_HOST = "assistant.replace_host";

        /** A call about the expert with the client id. */
        public static class ExpertMethod extends ControllerMethod<Map<String, String>> {
            public ExpertMethod(String name, String clientId) {
                super(name, Collections.singletonMap("clientId", clientId));
            }
        }
    }
}
