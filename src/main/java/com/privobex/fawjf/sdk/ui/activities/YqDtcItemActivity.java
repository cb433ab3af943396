/*
 * Fault-code item screen that shows a YqDtcItemFragment, created once and reused. The router
 * parameter showBottomBar sets the bottom control bar after the base setup.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis.DefaultDtcItemActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.YqDtcItemFragment;

@UmengPageTrace
public class YqDtcItemActivity extends DefaultDtcItemActivity {

    /**
     * The router may fill this from the showBottomBar parameter; otherwise it stays true, so the
     * bar setting is enabled by default.
     */
    @RouterParam("showBottomBar")
    protected boolean showBottomBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBottomControlBar(showBottomBar);
    }

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new YqDtcItemFragment();
        }
        return fragment;
    }
}
