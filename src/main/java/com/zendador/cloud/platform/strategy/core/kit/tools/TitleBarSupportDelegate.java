package com.zendador.cloud.platform.strategy.core.kit.tools;

import android.view.View;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuWrapper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;

/** Adds actions to a page's title bar, and the "more" action that opens the page's pop-up menu. */
public class TitleBarSupportDelegate {

    private final TitleBar titleBar;
    private PopMenuWrapper menuWrapper;
    private View moreAction;

    public TitleBarSupportDelegate(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public void addAction(TitleBar.Action action) {
        titleBar.addAction(action);
    }

    /** Adds the "more" action once; it shows the menu wrapper's items. */
    public void enableMoreMenuAction() {
        if (moreAction == null) {
            moreAction = titleBar.addAction(new TitleBar.TextAction(titleBar.getContext().getString(R.string.framework_title_more)) {
                @Override
                public void performAction(View view) {
                    getMenuWrapper().show(view);
                }
            });
        }
    }

    public PopMenuWrapper getMenuWrapper() {
        if (menuWrapper == null) {
            menuWrapper = new PopMenuWrapper(titleBar.getContext());
        }
        return menuWrapper;
    }
}
