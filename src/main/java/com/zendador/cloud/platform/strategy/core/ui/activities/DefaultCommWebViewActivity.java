package com.zendador.cloud.platform.strategy.core.ui.activities;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The common web-view page; the subclass provides its web fragment. */
public abstract class DefaultCommWebViewActivity extends DefaultFragmentActivity {

    protected Fragment fragment;
}
