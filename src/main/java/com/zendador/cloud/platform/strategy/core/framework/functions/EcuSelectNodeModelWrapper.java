package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

import java.util.List;

/**
 * The box's ECU configurations as a tree like the vehicles': they name no series or model, so both
 * levels are default nodes over the one list.
 */
public class EcuSelectNodeModelWrapper {

    public static SelectNodeModel convertEcuInfos(List<EcuInfoEntity> ecuInfos) {
        SelectNodeModel root = new SelectNodeModel();
        root.child(SelectNodeModel.DEFAULT).child(SelectNodeModel.DEFAULT).setValue(ecuInfos);
        return root;
    }
}
