package com.zendador.cloud.platform.strategy.core.ui.activities.detection.vehicle;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The diagnosis function menu page; the subclass provides its fragment. */
public abstract class DefaultVehicleDiagnosisPageMenuActivity extends BaseDetectionActivity {

    protected Fragment fragment;
}
