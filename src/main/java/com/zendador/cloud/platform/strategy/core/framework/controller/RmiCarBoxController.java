package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

/** The car-box controller ("carBoxController"): the box's vehicle and ECU configurations. */
public interface RmiCarBoxController {

    CarBoxDataModel $model();

    DataModelObservable<CarBoxDataModel> getVehicleInfos();

    DataModelObservable<CarBoxDataModel> getEcuInfos();
}
