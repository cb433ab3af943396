package com.zendador.support.smart.refresh.layout.listener;

import com.zendador.support.smart.refresh.layout.api.RefreshLayout;

/** Hears a pull past the end of the content. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
