/*
 * Hosts the parameter curve chart test page, reachable by its router name.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultParameterCurveChartTestFragment;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The parameter curve test page. */
@RouterName("detection$parameter_test")
public class DefaultParameterCurveChartTestActivity extends BaseDetectionActivity {

    @Override
    protected Fragment onProvideFragment() {
        // A new fragment is made on every call.
        return new DefaultParameterCurveChartTestFragment();
    }
}
