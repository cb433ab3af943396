package com.zendador.cloud.platform.strategy.auxiliary_diagnosis.ui.activities;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The auxiliary diagnosis page; the subclass provides its fragment. */
public abstract class DefaultAuxDiagnosisActivity extends BaseDetectionActivity {

    protected Fragment fragment;
}
