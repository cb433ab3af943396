package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/**
 * The signed-in user of this client and, in a remote session, the user at the other end. There is
 * one signed-in user per process, so every instance shares them: what one sets, all read.
 */
public class UserInfoDataModel extends DataModel {

    private static volatile LoginInfoEntity loginInfo;
    private static volatile UserInfoEntityImpl userInfo;
    private static volatile UserInfoEntityImpl remoteUserInfo;

    public void setLoginInfo(LoginInfoEntity loginInfo) {
        UserInfoDataModel.loginInfo = loginInfo;
    }

    public UserInfoEntityImpl getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoEntityImpl userInfo) {
        UserInfoDataModel.userInfo = userInfo;
    }

    public UserInfoEntityImpl getRemoteUserInfo() {
        return remoteUserInfo;
    }

    public void setRemoteUserInfo(UserInfoEntityImpl remoteUserInfo) {
        UserInfoDataModel.remoteUserInfo = remoteUserInfo;
    }
}
