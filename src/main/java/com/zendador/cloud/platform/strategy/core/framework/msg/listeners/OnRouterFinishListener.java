/*
 * Forwards each router data model received through the base dispatch to onFinish, so subclasses
 * implement only that method.
 */
package com.zendador.cloud.platform.strategy.core.framework.msg.listeners;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.RouterDataModel;

/** Hears that a route was finished. */
public abstract class OnRouterFinishListener extends RemoteMessageListener<RouterDataModel> {

    public abstract void onFinish(RouterDataModel routerModel);

    @Override
    protected void onMessage(RouterDataModel message) {
        onFinish(message);
    }
}
