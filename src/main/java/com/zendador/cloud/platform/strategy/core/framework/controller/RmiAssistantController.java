/*
 * Declares the remote-assistance controller: the name it is registered under and its shared
 * AssistantDataModel.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;

/** The remote-assistance controller, registered as "assistantController". */
public interface RmiAssistantController {

    String NAME = "assistantController";

    AssistantDataModel $model();
}
