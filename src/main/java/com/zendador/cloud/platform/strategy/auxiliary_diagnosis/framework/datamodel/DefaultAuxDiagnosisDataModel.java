package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** A result of the auxiliary diagnosis; an empty array of them tells the page there is none. */
public class DefaultAuxDiagnosisDataModel extends DataModel {
}
