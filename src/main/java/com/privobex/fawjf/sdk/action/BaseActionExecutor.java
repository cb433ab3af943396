/*
 * Runs each SDK action only once the client is registered and holds a login token. execute
 * auto-initializes the client when it is not yet registered, and doExecute can fetch an app-login
 * token before handing the action to the parent executor. startAction refuses to start the action
 * if registration is gone. The static isNeedReqToken flag is shared by every executor: a
 * successful token fetch clears it so later actions skip the login, and isUnsupported sets it
 * again after an expert re-login. changeUserType restarts the client when the client type differs
 * from this executor's userType, and the errorToast helpers report failures as false.
 */
package com.privobex.fawjf.sdk.action;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bless.base.util.UiHandler;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntityPreferencesFactory;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.kit.widget.toast.Toaster;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VideoMeetingHelper;
import com.privobex.fawjf.sdk.Callback;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.AppLoginActionImpl;
import com.privobex.fawjf.sdk.domain.AppLoginEntity;
import com.privobex.fawjf.sdk.helper.CarBoxProtocolUpgradeHelper;
import com.privobex.ids.RXDClient;
import com.privobex.ids.action.RXDActionExecutor;
import com.privobex.ids.configuration.UserType;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.UUID;

// 初始化后再做的业务
public abstract class BaseActionExecutor<T extends BaseAction> extends RXDActionExecutor<T> {

    /**
     * Static, so one successful token fetch in any subclass turns off token requests for all of
     * them until isUnsupported re-enables it.
     */
    public static boolean isNeedReqToken = true;

    /**
     * Runs the protocol upgrade check only for a Technician client with a non-null action and
     * context and isCheckUpdate true. Otherwise it passes null straight to the consumer so the
     * caller continues at once; with a null consumer nothing happens.
     */
    protected void checkUpdate(T action, ExecuteConsumer<Object> executeConsumer) throws Exception {
        if (action != null && action.getContext() != null && isCheckUpdate() && BoxClientConfig.getInstance().getClientType() == ClientType.Technician) {
            new CarBoxProtocolUpgradeHelper(action.getContext()).checkUpdate(executeConsumer);
        } else if (executeConsumer != null) {
            executeConsumer.accept(null);
        }
    }

    /**
     * Progress is shown first. isExecutedInit is true only after an auto-init, so changeUserType
     * starts the chosen user type instead of comparing it with the current one.
     */
    public void execute(T action) throws Exception {
        action.showProgress();
        Callback<Object> baseCallback = action.getBaseCallback();
        if (RXDClient.getInstance().isRegistered()) {
            doExecute(action, false, baseCallback);
        } else {// 自动执行初始化
            RXDInitializeExecutor.autoInit(action.getContext(), result -> {
                // An init result that is no Boolean stops here without calling baseCallback; a failed
                // init (false) leaves the client unregistered and is reported below.
                if (!(result instanceof Boolean)) {
                    return;
                }

                if (RXDClient.getInstance().isRegistered()) {
                    doExecute(action, true, baseCallback);
                } else {
                    baseCallback.onCall(errorToast(action, R.string.sdk_not_register));
                }
            });
        }
    }

    /**
     * When a token is needed, the fetch runs on the io scheduler and its result is handled on a
     * new thread. True runs the parent execute; false, or an exception from the parent, goes to
     * baseCallback.
     */
    protected void doExecute(T action, boolean isExecutedInit, Callback<Object> baseCallback) {
        if (action != null && isNeedReqToken) {
            reqToken(action, isExecutedInit).observeOn(Schedulers.newThread()).subscribe(isOk -> {
                if (isOk != null && isOk) {
                    try {
                        BaseActionExecutor.super.execute(action);
                    } catch (Exception e) {
                        if (baseCallback != null) {
                            baseCallback.onCall(e);
                        }
                    }
                } else if (baseCallback != null) {
                    // Every token failure, including errors, arrives here as false, because
                    // reqToken maps each one to errorToast's false return.
                    baseCallback.onCall(false);
                }
            });
        } else {
            try {
                // On this path reqToken, which would otherwise switch the user type, is skipped,
                // so the switch must happen before the parent execute.
                changeUserType(isExecutedInit);
                BaseActionExecutor.super.execute(action);
            } catch (Exception e) {
                if (baseCallback != null) {
                    baseCallback.onCall(e);
                }
            }
        }
    }

    /**
     * Blocking variant used by isUnsupported. Passing null skips changeUserType,
     * blockingFirst(false) gives false if the stream is empty, and any exception is logged and
     * also yields false.
     */
    protected boolean reqToken(T action) {
        Boolean isOk = false;
        try {
            isOk = reqToken(action, null).blockingFirst(false);
        } catch (Exception e) {
            Log.e("RXDClient", "请求Token异常：" + e.getMessage());
        }
        return isOk != null && isOk;
    }

    /**
     * The user id falls back from the action, to the stored SDK user id, to the saved login user
     * name, and finally to a random UUID followed by the current millis, so appLogin always gets a
     * non-empty id. An empty but non-null action id skips the SDK helper lookup and goes straight
     * to the saved user name.
     */
    protected Observable<Boolean> reqToken(T action, Boolean isExecutedInit) {
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            if (isExecutedInit != null) {
                changeUserType(isExecutedInit);
            }

            String userId = action.getUserId();
            if (userId == null) {
                userId = SdkDataHelper.get().getUserId();
            }
            if (TextUtils.isEmpty(userId)) {
                userId = LoginInfoEntityPreferencesFactory.get().getUserName();
            }
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString() + System.currentTimeMillis();
            }
            // Blocks this io thread until the app login gives its first result.
            ResponseResult<AppLoginEntity> appLoginRet = AppLoginActionImpl.get().appLogin(userId).subscribeOn(Schedulers.io()).blockingFirst();
            if (appLoginRet == null || !appLoginRet.isSuccessful()) {
                emitter.onNext(errorToast(action, R.string.sdk_not_register));
                emitter.onComplete();
            } else {
                // Only a non-null token counts as success: it is saved and the shared flag is
                // cleared. A successful response with no data or no token is treated like a failed
                // login.
                if (appLoginRet.getData() != null && appLoginRet.getData().getToken() != null) {
                    isNeedReqToken = false;
                    LoginInfoEntityPreferencesFactory.get().setToken(appLoginRet.getData().getToken());
                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    emitter.onNext(errorToast(action, R.string.sdk_not_register));
                    emitter.onComplete();
                }

            }
        }).onErrorReturn(throwable -> {
            // Errors thrown above, including from the blocking appLogin, become a false item after
            // the toast, so subscribers never see onError.
            Log.e("RXDClient", "请求Token异常：" + throwable.getMessage());
            return errorToast(action, R.string.sdk_not_register);
        }).subscribeOn(Schedulers.io());
    }

    @Override
    protected Object startAction(T action) {
        // Registration is checked again when the parent starts the action; if the client is
        // unregistered, errorToast's false is returned in place of the parent result.
        return RXDClient.getInstance().isRegistered() ? super.startAction(action) : errorToast(action, R.string.sdk_not_register);
    }

    /**
     * Subclasses override this to run as another user type; changeUserType and isUnsupported both
     * read it.
     */
    protected UserType userType() {
        return UserType.TECHNICIAN;
    }

    /**
     * For a client that is already registered, the current client type maps Expert to EXPERT and
     * everything else to TECHNICIAN. Example: an Expert client with the default TECHNICIAN type is
     * shut down and then started as TECHNICIAN.
     */
    protected void changeUserType(boolean isDoneInit) {
        UserType userType = userType();
        if (isDoneInit) {
            startupUserType(userType);
        } else {
            UserType userTypeCurr = BoxClientConfig.getInstance().getClientType() == ClientType.Expert ? UserType.EXPERT : UserType.TECHNICIAN;
            if (userTypeCurr != userType) {
                RXDClient.getInstance().shutdown();
                startupUserType(userType);
            }
        }
    }

    /**
     * The exception is rethrown after logging, so a startup failure reaches doExecute's catch and
     * baseCallback, or reqToken's onErrorReturn.
     */
    private void startupUserType(UserType userType) {
        try {
            RXDClient.getInstance().setUserType(userType).startup();
        } catch (Exception e) {
            Log.e("RXDClient", "当前场景SDK初始化异常：" + e.getMessage());
            throw e;
        }
    }

    /**
     * Returns true when the action is unsupported, because each errorToast path returns !false.
     * Only expert apps, or executors whose userType is EXPERT, are checked further; all others and
     * experts already logged in are supported.
     */
    protected boolean isUnsupported(T action) {
        RXDClient rClient = RXDClient.getInstance();
        if (!rClient.isRegistered()) {
            return !errorToast(action, R.string.sdk_not_register);
        }

        SdkDataHelper sDataHelper = SdkDataHelper.get();
        boolean isSupportedProjectState = sDataHelper.isExpertApp() || (userType() == UserType.EXPERT);
        if (!isSupportedProjectState) {
            return false;
        }

        if (sDataHelper.isLogin()) {
            return false;
        }

        // 专家助手，根据知返回的userName 重新处理登录
        String userName = sDataHelper.getUserId();
        if (userName == null || userName.trim().length() <= 0) {
            return !errorToast(action, "您不是专家账号，暂时无法使用此功能");
        }
        // Logs in again with the stored id and an empty password, and saves the outcome as the
        // login state whether it succeeded or not.
        boolean loginRet = rClient.login(userName, "", true);
        Log.i("RXDClient", loginRet ? "SDK重登成功" : "SDK重登失败");
        sDataHelper.saveLoginState(loginRet);
        if (loginRet) {
            // Forces a fresh token for the new login, since an earlier fetch may have cleared the
            // shared flag.
            isNeedReqToken = true;
            if (!reqToken(action)) {
                return !errorToast(action, R.string.sdk_not_register);
            }
            // Reached only after the token is saved; it connects the video meeting service and
            // sets the answer router before the action is reported as supported.
            VideoMeetingHelper.get().connectRongCloud(action.getContext(), null);
            rClient.setAnswerRouterName("app$home");
            return false;
        } else {
            return !errorToast(action, "您不是专家账号，暂时无法使用此功能");
        }
    }

    /**
     * Always returns false so callers can return or emit the result directly. Without a context,
     * neither the tip message nor the toast is set.
     */
    protected boolean errorToast(T action, String content) {
        Context context = action.getContext();
        if (context != null) {
            action.setTipsMsg(content);
            errorToast(context.getApplicationContext(), content);
        }
        return false;
    }

    public void errorToast(Context applicationContext, String content) {
        // Toasts must be shown on the main thread, so calls from worker threads such as reqToken's
        // io thread are posted through UiHandler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UiHandler.runOnUiThread(() -> Toaster.error(applicationContext, content).show());
        } else {
            Toaster.error(applicationContext, content).show();
        }
    }

    /**
     * Same as the String overload, but the text is resolved from a resource id through the
     * action's context.
     */
    protected boolean errorToast(T action, int contentId) {
        Context context = action.getContext();
        if (context != null) {
            String content = context.getString(contentId);
            action.setTipsMsg(content);
            errorToast(context.getApplicationContext(), content);
        }
        return false;
    }

    /**
     * Subclasses return false to skip the upgrade check in checkUpdate.
     */
    protected boolean isCheckUpdate() {
        return true;
    }
}
