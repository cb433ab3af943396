package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnDtcCloseItemListener;

import java.util.ArrayList;
import java.util.List;

/** The DTC controller's calls for the remote peer, and the listeners for its close-item messages. */
public class DtcControllerHandler {

    private static final List<OnDtcCloseItemListener> CLOSE_ITEM_LISTENERS = new ArrayList<>();

    public static synchronized void registerCloseItemListener(OnDtcCloseItemListener listener) {
        CLOSE_ITEM_LISTENERS.add(listener);
    }

    /** Delivers a close-item message to every listener not yet released; released ones are dropped. */
    public static void notifyCloseItem(DtcInfoDataModel itemModel) {
        List<OnDtcCloseItemListener> listeners;
        synchronized (DtcControllerHandler.class) {
            for (int i = CLOSE_ITEM_LISTENERS.size() - 1; i >= 0; i--) {
                if (CLOSE_ITEM_LISTENERS.get(i).isReleased()) {
                    CLOSE_ITEM_LISTENERS.remove(i);
                }
            }
            listeners = new ArrayList<>(CLOSE_ITEM_LISTENERS);
        }
        for (OnDtcCloseItemListener listener : listeners) {
            listener.dispatch(itemModel);
        }
    }

    public static class Methods {

        /** The codes read. */
        public static class ReadDtcMethod extends ControllerMethod<DtcInfoDataModel> {
            public ReadDtcMethod(DtcInfoDataModel dataModel) {
                super("dtc.read_dtc", dataModel);
            }
        }

        /** The freeze frame read. */
        public static class ReadFreezeFrameMethod extends ControllerMethod<DtcInfoDataModel> {
            public ReadFreezeFrameMethod(DtcInfoDataModel dataModel) {
                super("dtc.read_freeze_frame", dataModel);
            }
        }
    }
}
