/*
 * DTC detail page hosting DtcItemFragment. The router injects showBottomBar before the base
 * onCreate runs, and the bar follows that value. finish lets the fragment close the item first and
 * finishes in its callback. In technician-remote and expert-meeting modes a close listener is
 * added to both the remote bridge and DtcControllerHandler, so a remote close message ends the
 * page.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnDtcCloseItemListener;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.DtcItemFragment;

/**
 * DTC详情页面
 */
@RouterName("detection$one_key$dtc_item")
@UmengPageTrace
public class DtcItemActivity extends BaseDetectionActivity {
    protected DtcItemFragment fragment;

    /**
     * 显示详情底部操作条
     */
    @RouterParam("showBottomBar")
    protected boolean showBottomBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so the field already holds the routed value,
        // defaulting to true when none is passed.
        Router.inject(this);
        super.onCreate(savedInstanceState);
        enableBottomControlBar(this.showBottomBar);
    }

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new DtcItemFragment();
        }
        return fragment;
    }

    @Override
    public void finish() {
        if (fragment != null) {
            // The activity closes only when closeItem invokes this callback; its argument is
            // ignored.
            fragment.closeItem((b) -> super.finish());
        } else {
            super.finish();
        }
    }

    @Override
    public void onDisplayTechnicianRemote() {
        OnDtcCloseItemListener closeItemListener = new OnDtcCloseItemListener() {
            @Override
            protected void onCloseDtcItem(DtcInfoDataModel itemDataModel) {
                // Goes through the overridden finish, so the fragment closes the item first.
                DtcItemActivity.this.finish();
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(closeItemListener);
        DtcControllerHandler.registerCloseItemListener(closeItemListener);
    }

    @Override
    public void onDisplayExpertMeeting() {
        OnDtcCloseItemListener closeItemListener = new OnDtcCloseItemListener() {
            @Override
            protected void onCloseDtcItem(DtcInfoDataModel itemDataModel) {
                // Calls the base finish directly, so closeItem is not run in expert-meeting mode.
                DtcItemActivity.super.finish();
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(closeItemListener);
        DtcControllerHandler.registerCloseItemListener(closeItemListener);
    }
}
