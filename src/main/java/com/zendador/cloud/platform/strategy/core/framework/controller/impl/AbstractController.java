package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import android.content.Context;
import android.text.TextUtils;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiUserInfoController;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.ObservableEmitter;

/** Base of the controllers: one shared model of the class named by @RequiresDataModel. */
public abstract class AbstractController<M extends DataModel> {

    private M model;

    @SuppressWarnings("unchecked")
    public synchronized M $model() {
        if (model == null) {
            try {
                model = (M) getClass().getAnnotation(RequiresDataModel.class).value().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return model;
    }

    /** The vehicle-communication box. */
    public CarBoxManager $carbox() {
        return CarBoxManager.getInstance();
    }

    public Context getContext() {
        return BoxClientConfig.getInstance().getAppContext();
    }

    /** The controller registered as "userInfoController"; the framework's own until another is registered. */
    public RmiUserInfoController getUserInfoController() {
        return (RmiUserInfoController) obtainController(RmiUserInfoController.NAME, UserInfoControllerImpl.class);
    }

    /** The controller registered under the name; the framework's own type until another is registered. */
    protected Object obtainController(String name, Class<?> frameworkType) {
        synchronized (ControllerSupportWrapper.class) {
            if (ControllerSupportWrapper.getController(name) == null) {
                ControllerSupportWrapper.register(frameworkType);
            }
            return ControllerSupportWrapper.getController(name);
        }
    }

    /**
     * Receives the result of a platform request for the model: onSuccessful with the data, then
     * onComplete; or onFailure, which emits the model as an alert.
     */
    public abstract class AbstractPlatformResultConsumer<T> {

        private final ObservableEmitter<M> emitter;

        public AbstractPlatformResultConsumer(ObservableEmitter<M> emitter) {
            this.emitter = emitter;
        }

        public void onSuccessful(T data) {
            $model().setSuccessful(true);
            $model().setMessageAlert(false);
        }

        public void onFailure(String message) {
            M dataModel = $model();
            dataModel.setSuccessful(false);
            dataModel.setMessage(TextUtils.isEmpty(message) ? getContext().getString(R.string.platform_request_failure) : message);
            dataModel.setMessageAlert(true);
            emitter.onNext(dataModel);
            emitter.onComplete();
        }

        public void onComplete() {
            emitter.onComplete();
        }
    }

    /**
     * Receives the result of a car-box action for the model and emits the model itself:
     * onSuccessful with the result, then onComplete; or onFailure with the box's message. An error
     * ends the stream only where allowInterrupt lets it; otherwise it becomes a failed model.
     */
    public abstract class DefaultCarBoxResultConsumer<T> {

        private final ObservableEmitter<? super M> emitter;

        public DefaultCarBoxResultConsumer(ObservableEmitter<? super M> emitter) {
            this.emitter = emitter;
        }

        public void onSuccessful(T result) {
            $model().setSuccessful(true);
            $model().setMessageAlert(false);
            $model().setMessageCode(null);
        }

        public void onFailure(String message) {
            M dataModel = $model();
            dataModel.setSuccessful(false);
            dataModel.setMessage(TextUtils.isEmpty(message) ? getContext().getString(R.string.carbox_request_failure) : message);
            dataModel.setMessageAlert(true);
            dataModel.setMessageCode(getMessageCode());
            emitter.onNext(dataModel);
            emitter.onComplete();
        }

        public void onError(Throwable e) {
            if (allowInterrupt(e)) {
                emitter.onError(e);
            } else {
                onFailure(e.getMessage());
            }
        }

        public void onComplete() {
            emitter.onNext($model());
            emitter.onComplete();
        }

        public boolean allowInterrupt(Throwable e) {
            return true;
        }

        /** The code that tags a failure; none by default. */
        public DataModel.MessageCode getMessageCode() {
            return null;
        }
    }
}
