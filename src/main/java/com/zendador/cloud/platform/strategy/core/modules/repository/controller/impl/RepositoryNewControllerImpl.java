/*
 * A controller that holds the repository pages' RepositoryNewDataModel, registered with the
 * controller wrapper under NAME. obtain registers this class the first time the name is missing
 * and returns whatever the registry then holds for that name. getDataModel wraps a deferred read
 * of the model, so each subscriber gets the model at the time it subscribes.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import io.reactivex.Observable;

/** The framework's knowledge repository controller: it keeps the pages' shared model. */
@RequiresDataModel(RepositoryNewDataModel.class)
@Controller(name = RmiRepositoryNewController.NAME)
public class RepositoryNewControllerImpl extends AbstractController<RepositoryNewDataModel> implements RmiRepositoryNewController {

    /** The controller registered as "repositoryNewController"; this one until another is registered. */
    public static RmiRepositoryNewController obtain() {
        // Locking on the wrapper class makes the lookup and the registration one step, so two
        // callers cannot both register the class.
        synchronized (ControllerSupportWrapper.class) {
            if (ControllerSupportWrapper.getController(NAME) == null) {
                ControllerSupportWrapper.register(RepositoryNewControllerImpl.class);
            }
            // The cast holds only if whatever is registered under NAME implements
            // RmiRepositoryNewController.
            return (RmiRepositoryNewController) ControllerSupportWrapper.getController(NAME);
        }
    }

    @Override
    public DataModelObservable<RepositoryNewDataModel> getDataModel() {
        // fromCallable calls $model only on subscription. A subscriber therefore sees the model as
        // it is then, not as it was when getDataModel was called.
        return DataModelObservable.put(Observable.fromCallable(this::$model));
    }
}
