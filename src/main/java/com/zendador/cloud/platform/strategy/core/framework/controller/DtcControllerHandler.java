package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnDtcCloseItemListener;

/** The DTC controller's calls for the remote peer, and the listeners for its close-item messages. */
public class DtcControllerHandler {

    private static final String CLOSE_ITEM = "dtc.close_item";

    public static void registerCloseItemListener(OnDtcCloseItemListener listener) {
        MessageHandler.registerListener(CLOSE_ITEM, listener);
    }

    /** The open DTC item was closed. */
    public static void notifyCloseItem(DtcInfoDataModel itemModel) {
        MessageHandler.dispatch(CLOSE_ITEM, itemModel);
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

        /** The open DTC item was closed. */
        public static class CloseItemMethod extends ControllerMethod<DtcInfoDataModel> {
            public CloseItemMethod(DtcInfoDataModel itemModel) {
                super(CLOSE_ITEM, itemModel);
            }
        }
    }
}
