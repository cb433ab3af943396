package com.zendador.cloud.platform.sdk.core.exception;

/** The protocol configuration database could not be set up. */
public class DataBaseInitException extends Exception {

    public DataBaseInitException() {
        super("协议配置数据库初始化失败");
    }

    public DataBaseInitException(Throwable cause) {
        super(cause);
    }
}
