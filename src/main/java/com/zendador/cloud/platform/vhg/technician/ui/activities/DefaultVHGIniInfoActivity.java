package com.zendador.cloud.platform.vhg.technician.ui.activities;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;

/** The INI info page over the VHG gateway; the subclass provides its fragment. */
public abstract class DefaultVHGIniInfoActivity extends BaseDetectionActivity {

    protected Fragment fragment;
}
