package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;

import java.util.List;

/** The box's ECU infos (assembly mode) as a tree: assembly name, then ECU model, then the infos. */
public class EcuSelectNodeModelWrapper {

    public static SelectNodeModel convertEcuInfos(List<EcuInfoEntity> ecuInfos) {
        SelectNodeModel root = new SelectNodeModel();
        for (EcuInfoEntity info : ecuInfos) {
            root.add(info, BoxClientConfig.getInstance().matchNameById(info.assemblyStyle), info.ecuModel);
        }
        return root;
    }
}
