package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;

/** The login page and its presenter. */
public interface IDefaultUserLoginFunction {

    interface View {
        /** Fills the fields with the stored credentials; null clears them. */
        void onShowLoginInfo(LoginInfoEntity loginInfo);

        void onLoginSuccess();
    }
}
