package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.RouterControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;

/** The router controller: finishes routes and names the remote session's default page. */
public class RouterControllerBridge {

    private static final RouterControllerBridge INSTANCE = new RouterControllerBridge();

    public static RouterControllerBridge router() {
        return INSTANCE;
    }

    /**
     * Finishes the route; the model names it and tells whether that succeeded. In a remote session
     * the peer hears it.
     */
    public DataModelObservable<RouterDataModel> finish(String routerName) {
        return DataModelObservable.put(emitter -> {
            RouterDataModel model = new RouterDataModel();
            model.setRouterName(routerName);
            model.setSuccessful(true);
            emitter.onNext(model);
            emitter.onComplete();
        }).transform(new RemoteConversationFunc<RouterDataModel>() {
            @Override
            protected void accept(RouterDataModel dataModel) {
                // The peer's page of the route closes too.
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
                        .create(new RouterControllerHandler.Methods.FinishMethod(dataModel)).withResponse().get());
            }
        });
    }

    public static class RouterNameHelper {

        /** The page a remote session opens on: the diagnosis home. */
        public static String get_remote_default_page() {
            return "app$home";
        }
    }
}
