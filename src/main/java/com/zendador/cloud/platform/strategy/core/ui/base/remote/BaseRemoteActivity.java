package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;

/**
 * A page that follows the remote session: once created it runs the one onDisplay* hook of the
 * current mode; its remote-message listeners are released when it is destroyed.
 */
public abstract class BaseRemoteActivity extends DefaultFragmentActivity implements RemoteModeBridge.Display {

    private final RemoteModeBridge remoteModeBridge = new RemoteModeBridge();

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        remoteModeBridge.display(this);
    }

    @Override
    public void onDisplayExpertMeeting() {
    }

    public RemoteModeBridge getRemoteModeBridge() {
        return remoteModeBridge;
    }

    public void addRemoteMessageListener(RemoteMessageListener<?> listener) {
        remoteModeBridge.addRemoteMessageListener(listener);
    }

    /** Shown again once the session has ended, the page drops its remote status. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!RemoteAgency.getInstance().isRemoteMode()) {
            dismissRemoteStatusView();
        }
    }

    /** Back during a remote session goes to onRemoteBackMenu. */
    @Override
    public void onBackPressed() {
        if (RemoteAgency.getInstance().isRemoteMode()) {
            onRemoteBackMenu();
        } else {
            super.onBackPressed();
        }
    }

    /** Back pressed during a remote session: leaves through the page's own finish(). */
    protected void onRemoteBackMenu() {
        finish();
    }

    /** Hides the remote status shown on the page; the page shows none of its own. */
    protected void dismissRemoteStatusView() {
    }

    /** Leaves the page for good, without the page's own finish(). */
    protected void onExitRemote() {
        dismissRemoteStatusView();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        remoteModeBridge.release();
        super.onDestroy();
    }
}
