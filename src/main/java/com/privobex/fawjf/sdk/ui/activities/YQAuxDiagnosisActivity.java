/*
 * Auxiliary-diagnosis screen that shows a YQAuxDiagnosisContainerFragment, created once and
 * reused. The router parameter showBottomBar decides the bottom control bar setting.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities.DefaultAuxDiagnosisActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.YQAuxDiagnosisContainerFragment;

public class YQAuxDiagnosisActivity extends DefaultAuxDiagnosisActivity {

    /**
     * The router may set this from the showBottomBar parameter; otherwise it keeps its default of
     * true.
     */
    @RouterParam("showBottomBar")
    protected boolean showBottomBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is applied only after the base onCreate has run.
        enableBottomControlBar(showBottomBar);
    }

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new YQAuxDiagnosisContainerFragment();
        }
        return fragment;
    }
}
