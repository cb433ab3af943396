package com.zendador.cloud.platform.vhg.technician.ui.activities;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.zendador.cloud.platform.vhg.technician.framework.mvp.view.DefaultVHGIniInfoFragment;

/** The INI info page over the VHG gateway; a subclass may provide its own fragment. */
public class DefaultVHGIniInfoActivity extends BaseDetectionActivity {

    protected Fragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new DefaultVHGIniInfoFragment();
        }
        return fragment;
    }
}
