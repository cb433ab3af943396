package com.zendador.support.smart.refresh.layout.constant;

/** What a refresh layout is doing. */
public enum RefreshState {
    None, Refreshing, Loading
}
