/*
 * Contract for a pull-to-refresh container whose setters and finishRefresh return the layout
 * itself, so calls can be chained.
 */
package com.zendador.support.smart.refresh.layout.api;

import com.zendador.support.smart.refresh.layout.listener.OnRefreshListener;

/** A pull-to-refresh container. */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();
}
