package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnRouterFinishListener;

import java.util.ArrayList;
import java.util.List;

/** The listeners for route-finish messages from the remote peer. */
public class RouterControllerHandler {

    private static final List<OnRouterFinishListener> FINISH_LISTENERS = new ArrayList<>();

    public static synchronized void registerFinishListener(OnRouterFinishListener listener) {
        FINISH_LISTENERS.add(listener);
    }

    /** Delivers a route-finish message to every listener not yet released; released ones are dropped. */
    public static void notifyFinish(RouterDataModel routerModel) {
        List<OnRouterFinishListener> listeners;
        synchronized (RouterControllerHandler.class) {
            for (int i = FINISH_LISTENERS.size() - 1; i >= 0; i--) {
                if (FINISH_LISTENERS.get(i).isReleased()) {
                    FINISH_LISTENERS.remove(i);
                }
            }
            listeners = new ArrayList<>(FINISH_LISTENERS);
        }
        for (OnRouterFinishListener listener : listeners) {
            listener.dispatch(routerModel);
        }
    }
}
