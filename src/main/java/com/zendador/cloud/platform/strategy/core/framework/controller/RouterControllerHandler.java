package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnRouterFinishListener;

/** The listeners for route-finish messages from the remote peer. */
public class RouterControllerHandler {

    private static final String FINISH = "router.finish";

    public static void registerFinishListener(OnRouterFinishListener listener) {
        MessageHandler.registerListener(FINISH, listener);
    }

    /** Delivers a route-finish message to every listener not yet released. */
    public static void notifyFinish(RouterDataModel routerModel) {
        MessageHandler.dispatch(FINISH, routerModel);
    }

    public static class Methods {

        /** The route was finished. */
        public static class FinishMethod extends ControllerMethod<RouterDataModel> {
            public FinishMethod(RouterDataModel routerModel) {
                super(FINISH, routerModel);
            }
        }
    }
}
