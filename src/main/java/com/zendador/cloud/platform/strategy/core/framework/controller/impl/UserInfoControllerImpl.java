package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** The framework's controller of the signed-in user. */
@RequiresDataModel(UserInfoDataModel.class)
@Controller(name = RmiUserInfoController.NAME)
public class UserInfoControllerImpl extends AbstractController<UserInfoDataModel> implements RmiUserInfoController {
}
