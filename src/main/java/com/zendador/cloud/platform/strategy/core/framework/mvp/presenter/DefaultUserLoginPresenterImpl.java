/*
 * Reads and writes the stored LoginInfoEntity through PreferenceSettings. loadLoginInfo offers it
 * to the view, an accepted online login replaces it, and offlineLogin compares against it. Both
 * successful paths end in loginSuccess, which notifies an attached view.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.api.domain.UserInfoEntityImpl;
import com.zendador.cloud.platform.strategy.core.business.api.repository.UserLoginActionImpl;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultUserLoginFunction;
import com.zendador.nucleus.presenter.Presenter;

import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs the user in: online the platform checks the credentials, which are then stored; offline
 * only the stored credentials of the last online login are accepted.
 */
public class DefaultUserLoginPresenterImpl extends Presenter<IDefaultUserLoginFunction.View> {

    public void loadLoginInfo() {
        LoginInfoEntity stored = PreferenceSettings.getInstance().obtainTargetInfo(LoginInfoEntity.class);
        // A stored entity without a user name counts as no stored login, so the view gets null
        // instead.
        getView().onShowLoginInfo(stored.userName == null ? null : stored);
    }

    public void login(LoginInfoEntity loginInfo) {
        UserLoginActionImpl.get().login(loginInfo.userName, loginInfo.password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccessful()) {
                        // Saved only after success, so a rejected password never replaces the
                        // credentials an offline login checks.
                        PreferenceSettings.getInstance().saveTargetInfo(loginInfo);
                        loginSuccess(loginInfo);
                    } else {
                        // On failure, the progress is dismissed before the platform's message
                        // shows; the success path does not dismiss it here.
                        getUiHelper().dismissProgress();
                        getUiHelper().showToastError(result.getMsg());
                    }
                });
    }

    public void offlineLogin(LoginInfoEntity loginInfo) {
        LoginInfoEntity stored = PreferenceSettings.getInstance().obtainTargetInfo(LoginInfoEntity.class);
        // A null stored name rejects every offline login, so offline works only after a stored
        // online login. Objects.equals makes two null passwords match.
        if (stored.userName != null && stored.userName.equals(loginInfo.userName)
                && Objects.equals(stored.password, loginInfo.password)) {
            loginSuccess(loginInfo);
        } else {
            getUiHelper().showToastError(R.string.user_login_tips_offline_invalid);
        }
    }

    private void loginSuccess(LoginInfoEntity loginInfo) {
        UserInfoEntityImpl userInfo = new UserInfoEntityImpl();
        userInfo.setUserName(loginInfo.userName);
        UserInfoDataModel dataModel = new UserInfoDataModel();
        dataModel.setLoginInfo(loginInfo);
        dataModel.setUserInfo(userInfo);
        if (getView() != null) {
            getView().onLoginSuccess();
        }
    }
}
