package com.zendador.cloud.platform.strategy.core.ui.activities.detection;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The ECU connection page; the subclass provides its fragment. */
public abstract class DefaultVehicleEcuSwitchActivity extends BaseDetectionActivity {

    protected Fragment fragment;
}
