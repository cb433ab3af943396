package com.zendador.cloud.platform.strategy.core.ui.base.remote;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.RemoteMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A page's link to the remote session: picks the page's display mode, and keeps the page's
 * remote-message listeners until the page releases them.
 */
public class RemoteModeBridge {

    /** The display modes of a page; exactly one runs when its content is shown. */
    public interface Display {
        /** 技师模式-本地 */
        void onDisplayTechnicianLocal();

        /** 技师模式-远程 */
        void onDisplayTechnicianRemote();

        /** 专家模式-远程 */
        void onDisplayExpertRemote();

        /** 专家模式-同屏 */
        void onDisplayExpertMeeting();

        /** 专家模式-复盘 */
        void onDisplayExpertPlayback();
    }

    private final List<RemoteMessageListener<?>> listeners = new ArrayList<>();

    /**
     * Calls the one hook of the current mode. A technician (or a client of no set type) is local
     * without a remote session and remote in one; an expert shares the screen in a meeting, is
     * remote in a session, and plays a session back outside one.
     */
    public void display(Display page) {
        RemoteAgency agency = RemoteAgency.getInstance();
        if (BoxClientConfig.getInstance().getClientType() != ClientType.Expert) {
            if (agency.isRemoteMode()) {
                page.onDisplayTechnicianRemote();
            } else {
                page.onDisplayTechnicianLocal();
            }
        } else if (agency.isRemoteMeetingMode()) {
            page.onDisplayExpertMeeting();
        } else if (agency.isRemoteMode()) {
            page.onDisplayExpertRemote();
        } else {
            page.onDisplayExpertPlayback();
        }
    }

    public void addRemoteMessageListener(RemoteMessageListener<?> listener) {
        listeners.add(listener);
    }

    /** Releases every listener added so far. */
    public void release() {
        for (RemoteMessageListener<?> listener : listeners) {
            listener.release();
        }
        listeners.clear();
    }
}
