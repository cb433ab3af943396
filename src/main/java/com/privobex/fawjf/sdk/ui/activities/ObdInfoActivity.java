/*
 * Detection page routed as detection$obd_info whose content is a new ObdInfoFragment, handed to
 * the base detection activity through onProvideFragment.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.privobex.fawjf.sdk.framework.mvp.view.ObdInfoFragment;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** OBD信息: the connected ECU's parameters and their monitored values. */
@RouterName("detection$obd_info")
public class ObdInfoActivity extends BaseDetectionActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new ObdInfoFragment();
    }
}
