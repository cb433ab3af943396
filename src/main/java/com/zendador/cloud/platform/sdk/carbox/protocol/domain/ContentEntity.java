package com.zendador.cloud.platform.sdk.carbox.protocol.domain;

/** One enumerated value of a parameter and its display text. */
public class ContentEntity {

    public String value;
    public String content;
}
