package com.zendador.cloud.platform.sdk.core.bridge.remote.protocol;

/** A message to the remote-assistance peer: the name of the method it calls, its content, and whether it waits for an answer. */
public class RemoteMessage {

    private final String method;
    private final Object content;
    private final boolean response;

    public RemoteMessage(String method, Object content, boolean response) {
        this.method = method;
        this.content = content;
        this.response = response;
    }

    public String getMethod() {
        return method;
    }

    public Object getContent() {
        return content;
    }

    public boolean isResponse() {
        return response;
    }
}
