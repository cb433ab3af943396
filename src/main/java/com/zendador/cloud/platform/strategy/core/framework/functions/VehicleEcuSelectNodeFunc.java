package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

import io.reactivex.functions.Function;

/** Puts the selection tree of the model's vehicle configurations into the model (none without them). */
public class VehicleEcuSelectNodeFunc implements Function<CarBoxDataModel, CarBoxDataModel> {

    @Override
    public CarBoxDataModel apply(CarBoxDataModel dataModel) {
        dataModel.setSelectNode(dataModel.getVehicleInfos() == null ? null
                : VehicleEcuSelectNodeModelWrapper.convertVehicleInfos(dataModel.getVehicleInfos()));
        return dataModel;
    }
}
