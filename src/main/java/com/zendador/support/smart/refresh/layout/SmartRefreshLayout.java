/*
 * Wraps the support library's swipe-to-refresh layout behind the RefreshLayout interface and adds
 * a load-more trigger. Refresh calls pass through to the superclass. Load more is driven by nested
 * scrolls that the content could not consume, and getState gates it: a load starts only while
 * neither a refresh nor a load is running. The loading flag is cleared only by finishLoadMore, so
 * after each load the caller must call it before another load can start.
 */
package com.zendador.support.smart.refresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.zendador.support.smart.refresh.layout.api.RefreshLayout;
import com.zendador.support.smart.refresh.layout.constant.RefreshState;
import com.zendador.support.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * Pull to refresh around one content view. With a load-more listener, scrolling the content past
 * its end loads more until finishLoadMore.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when onLoadMore is dispatched and cleared only by finishLoadMore; while true, getState
     * reports Loading.
     */
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        setEnabled(enabled);
        return this;
    }

    /** Only false is honoured: this layout has no load-more gesture. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** Scrolling the content past its end then loads more. */
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // A positive dyUnconsumed means scroll was left over that the content could not take. The
        // state check stops a second load until finishLoadMore runs, and stops any load during a
        // refresh.
        if (dyUnconsumed > 0 && loadMoreListener != null && getState() == RefreshState.None) {
            // Set before the callback, so a listener that calls finishLoadMore straight away
            // leaves the state at None.
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
    }

    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    public RefreshState getState() {
        // Refreshing outranks Loading: if both are active, Refreshing is returned.
        return isRefreshing() ? RefreshState.Refreshing : loading ? RefreshState.Loading : RefreshState.None;
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.zendador.support.smart.refresh.layout.listener.OnRefreshListener listener) {
        // Adapts the project's listener to the superclass's no-argument one and passes this
        // layout, so the listener can call finishRefresh on it; null clears the listener.
        super.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
