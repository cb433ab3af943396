/*
 * Opens the connected ECU's function menu after an ECU connects, but only when the client's
 * detection type is Diagnosis; in other modes a connection starts no navigation here.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultVehicleEcuSwitchStandardFragment;

/** The standard connection tab; in diagnosis the connected ECU's function menu opens. */
public class VehicleEcuSwitchStandardFragment extends DefaultVehicleEcuSwitchStandardFragment {

    @Override
    protected void onEcuConnected(VehicleInfoEntity info) {
        if (ClientSettingsAgency.INSTANCE.get_detection_type() == DetectionType.Diagnosis) {
            RouterWrapper.newBuilder(this).setRouterName("detection$diagnosis$vehicle").build().start();
        }
    }
}
