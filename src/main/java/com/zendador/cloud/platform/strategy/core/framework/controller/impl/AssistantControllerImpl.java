package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiAssistantController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.AssistantDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** The framework's remote-assistance controller. */
@RequiresDataModel(AssistantDataModel.class)
@Controller(name = RmiAssistantController.NAME)
public class AssistantControllerImpl extends AbstractController<AssistantDataModel> implements RmiAssistantController {
}
