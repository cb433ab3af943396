/*
 * Puts each page's content inside a SmartRefreshLayout. The base fragment inflates
 * framework_refresh_content, and onContentLayoutCreated takes its root as the refresh layout. It
 * then inflates the subclass's getContentLayoutId into that layout, sets up refreshing through
 * initRefreshLayout and hands the inner view to onContentLayout. Both base hooks are final, so a
 * subclass customises the page only through those three methods.
 */
package com.zendador.cloud.platform.strategy.core.ui.base;

import android.view.LayoutInflater;
import android.view.View;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.nucleus.presenter.Presenter;
import com.zendador.support.smart.refresh.layout.SmartRefreshLayout;
import com.zendador.support.smart.refresh.layout.api.RefreshLayout;

/** A page fragment whose content (getContentLayoutId) sits in a pull-to-refresh layout. */
public abstract class BaseRefreshFragment<P extends Presenter, M extends DataModel> extends DefaultTitleBarFragment<P, M> {

    protected SmartRefreshLayout mSmartRefreshLayout;

    protected abstract int getContentLayoutId();

    protected abstract void onContentLayout(View content);

    @Override
    protected final int onBindContentLayoutId() {
        return R.layout.framework_refresh_content;
    }

    @Override
    protected final void onContentLayoutCreated(View content) {
        // The root view of framework_refresh_content must itself be the SmartRefreshLayout, or
        // this cast throws.
        mSmartRefreshLayout = (SmartRefreshLayout) content;
        // The parent is passed only for layout params (attachToRoot false); addView attaches the
        // child on the next line.
        View child = LayoutInflater.from(content.getContext()).inflate(getContentLayoutId(), mSmartRefreshLayout, false);
        mSmartRefreshLayout.addView(child);
        // Refresh settings are applied before onContentLayout, so a subclass enabling refresh
        // there overrides the default off.
        initRefreshLayout();
        onContentLayout(child);
    }

    /** Default: refresh off until the page sets a listener and enables it. */
    protected void initRefreshLayout() {
        mSmartRefreshLayout.setEnableRefresh(false);
    }

    /**
     * Null until the content layout has been created.
     */
    public RefreshLayout getRefreshLayout() {
        return mSmartRefreshLayout;
    }
}
