package com.zendador.cloud.platform.strategy.core.framework.controller;

import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;

/** The listeners for the INI read and write messages of the remote peer. */
public class IniInfoControllerHandler {

    private static final String READ = "ini_info.read";
    private static final String WRITE = "ini_info.write";

    public static void registerReadIniInfoListener(OnIniInfoReadListener listener) {
        MessageHandler.registerListener(READ, listener);
    }

    public static void registerWriteIniInfoListener(OnIniInfoWriteListener listener) {
        MessageHandler.registerListener(WRITE, listener);
    }

    /** A read of the INI items: a request to read, or the items read. */
    public static void notifyReadIniInfo(IniInfoDataModel model) {
        MessageHandler.dispatch(READ, model);
    }

    /** A write of the INI items: the values to write, or the result of a write. */
    public static void notifyWriteIniInfo(IniInfoDataModel model) {
        MessageHandler.dispatch(WRITE, model);
    }

    public static class Methods {

        /** A request to read the INI items, or the items read. */
        public static class ReadIniInfoMethod extends ControllerMethod<IniInfoDataModel> {
            public ReadIniInfoMethod(IniInfoDataModel dataModel) {
                super(READ, dataModel);
            }
        }

        /** The values to write, or the result of a write with the items written. */
        public static class WriteIniInfoMethod extends ControllerMethod<IniInfoDataModel> {
            public WriteIniInfoMethod(IniInfoDataModel dataModel) {
                super(WRITE, dataModel);
            }
        }
    }
}
