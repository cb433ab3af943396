/*
 * Diagnosis page-menu screen opened through the router name detection$diagnosis$vehicle, and it
 * shows a VehicleDetectionPageMenuFragment. It listens for FinishPageMenuEvent to leave remote
 * mode, and it records Diagnosis as the detection type each time it resumes.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.vehicle.DefaultVehicleDiagnosisPageMenuActivity;
import com.privobex.fawjf.ids.event.FinishPageMenuEvent;
import com.privobex.fawjf.sdk.framework.mvp.view.VehicleDetectionPageMenuFragment;

@RouterName("detection$diagnosis$vehicle")
@UmengPageTrace
public class VehicleDiagnosisPageMenuActivity extends DefaultVehicleDiagnosisPageMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is registered after super.onCreate. Any posted FinishPageMenuEvent makes this
        // screen call onExitRemote, whatever its payload is.
        FinishPageMenuEvent.get().register(this, s -> {
            onExitRemote();
        });
    }

    @Override
    protected void onResume() {
        // The type is saved before super.onResume, so it already reads Diagnosis when the base
        // resume logic runs, also when coming back from other screens.
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
        super.onResume();
    }

    @Override
    protected Fragment onProvideFragment() {
        return new VehicleDetectionPageMenuFragment();
    }
}
