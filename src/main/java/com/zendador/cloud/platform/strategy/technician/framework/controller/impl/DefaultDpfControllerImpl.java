/*
 * Declares the DPF controller, bound to DpfDataModel and registered as dpfController. It holds no
 * read logic itself, so a concrete subclass must supply readDtc before the controller can be
 * instantiated.
 */
package com.zendador.cloud.platform.strategy.technician.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DpfDataModel;
import com.zendador.sdk.knife.annotation.Controller;

/** The DPF controller; the client's controller reads the DPF's fault codes. */
@RequiresDataModel(DpfDataModel.class)
@Controller(name = "dpfController")
public abstract class DefaultDpfControllerImpl extends AbstractController<DpfDataModel> {

    /**
     * Each subclass decides how the fault codes are read and emitted.
     */
    public abstract DataModelObservable<DpfDataModel> readDtc();
}
