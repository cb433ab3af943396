package com.zendador.cloud.platform.strategy.core.framework.datamodel;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

/** The state of a parameter curve test. */
public class ParameterTestDataModel extends DataModel {
}
