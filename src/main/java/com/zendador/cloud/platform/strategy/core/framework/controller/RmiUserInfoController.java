package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;

/** The controller of the signed-in user, registered as "userInfoController". */
public interface RmiUserInfoController {

    String NAME = "userInfoController";

    UserInfoDataModel $model();
}
