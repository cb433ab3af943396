/*
 * The contract for the repository controller, which is found by NAME. getDataModel wraps the
 * shared model for binding, and $model returns the model directly.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;

/** The knowledge repository's controller ("repositoryNewController"). */
public interface RmiRepositoryNewController {

    /**
     * The name the implementation registers under and is looked up by.
     */
    String NAME = "repositoryNewController";

    DataModelObservable<RepositoryNewDataModel> getDataModel();

    RepositoryNewDataModel $model();
}
