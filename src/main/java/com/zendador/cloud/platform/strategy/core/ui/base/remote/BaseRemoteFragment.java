package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.nucleus.presenter.Presenter;

/**
 * A page fragment that follows the remote session: after onDisplay it runs the one onDisplay*
 * hook of the current mode, whatever onDisplay does; the listeners added through the bridge are
 * released with the view.
 */
public abstract class BaseRemoteFragment<P extends Presenter, M extends DataModel> extends DefaultTitleBarFragment<P, M>
        implements RemoteModeBridge.Display {

    private final RemoteModeBridge remoteModeBridge = new RemoteModeBridge();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        remoteModeBridge.display(this);
    }

    @Override
    protected void onDisplay() {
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
    public void onDisplayExpertMeeting() {
    }

    @Override
    public void onDisplayExpertPlayback() {
    }

    public RemoteModeBridge getRemoteModeBridge() {
        return remoteModeBridge;
    }

    @Override
    public void onDestroyView() {
        remoteModeBridge.release();
        super.onDestroyView();
    }
}
