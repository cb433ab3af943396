package com.zendador.support.smart.refresh.layout.listener;

/** Hears both a refresh and a load more. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
