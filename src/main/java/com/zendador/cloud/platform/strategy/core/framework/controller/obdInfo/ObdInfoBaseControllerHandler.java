package com.zendador.cloud.platform.strategy.core.framework.controller.obdInfo;

import com.zendador.cloud.platform.strategy.core.framework.controller.ControllerMethod;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoBaseDataModel;

/** The OBD parameter monitor controller's calls for the remote peer. */
public class ObdInfoBaseControllerHandler {

    public static class Methods {

        /** The loop reading switched on or off. */
        public static class SetLoopMethod extends ControllerMethod<DefaultOBDInfoBaseDataModel> {
            public SetLoopMethod(DefaultOBDInfoBaseDataModel dataModel) {
                super("obd_info.set_loop", dataModel);
            }
        }
    }
}
