/*
 * Hosts the INI info page, creating the default fragment unless a subclass has already set one.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultIniInfoFragment;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The INI info page; a subclass may provide its own fragment. */
public class DefaultIniInfoActivity extends BaseDetectionActivity {

    protected Fragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        // A fragment set by a subclass beforehand is used as it is; otherwise the default is made
        // once and reused on later calls.
        if (fragment == null) {
            fragment = new DefaultIniInfoFragment();
        }
        return fragment;
    }
}
