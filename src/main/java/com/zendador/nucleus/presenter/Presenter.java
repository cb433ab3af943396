package com.zendador.nucleus.presenter;

import android.content.Context;

import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;

/**
 * Base of the presenters: created by its view from @RequiresPresenter, it holds the view while the
 * view's layout exists and the view's context and UiHelper for its whole life.
 */
public class Presenter<View> {

    private Context context;
    private UiHelper uiHelper;
    private View view;

    public final void create(Context context, UiHelper uiHelper) {
        this.context = context;
        this.uiHelper = uiHelper;
        onCreate();
    }

    protected void onCreate() {
    }

    public final void takeView(View view) {
        this.view = view;
    }

    public final void dropView() {
        view = null;
    }

    public final void destroy() {
        onDestroy();
    }

    protected void onDestroy() {
    }

    /** The view, or null while it has no layout. */
    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public UiHelper getUiHelper() {
        return uiHelper;
    }
}
