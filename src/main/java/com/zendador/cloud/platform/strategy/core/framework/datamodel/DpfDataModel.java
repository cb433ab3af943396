package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import java.util.ArrayList;
import java.util.List;

/** The model of the DPF controller: the fault codes last read. */
public class DpfDataModel extends DataModel {

    public List<DtcInfoEntity> dtcItems = new ArrayList<>();
}
