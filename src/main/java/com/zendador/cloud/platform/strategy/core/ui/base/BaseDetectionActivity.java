package com.zendador.cloud.platform.strategy.core.ui.base;

import android.view.View;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteActivity;

/**
 * A detection page: a remote-aware page with a bottom control bar under the content, which holds
 * the buttons the SDK puts there. No display mode needs work of its own here.
 */
public abstract class BaseDetectionActivity extends BaseRemoteActivity {

    /** Shows or hides the bottom control bar; call after super.onCreate. */
    public void enableBottomControlBar(boolean enabled) {
        findViewById(R.id.framework_bottom_control_bar).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDisplayTechnicianLocal() {
    }

    @Override
    public void onDisplayTechnicianRemote() {
    }

    @Override
    public void onDisplayExpertRemote() {
    }

    @Override
    public void onDisplayExpertPlayback() {
    }
}
