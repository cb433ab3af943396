package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The DTC item page; the subclass provides its fragment. */
public abstract class DefaultDtcItemActivity extends BaseDetectionActivity {

    protected Fragment fragment;
}
