/*
 * Builds the fragment's view in code: a vertical layout with a title bar of fixed height above a
 * frame that takes the rest and holds the subclass's inflated content. An annotated presenter is
 * created by reflection in onCreate. It is attached once the content exists, dropped in
 * onDestroyView and destroyed in onDestroy. The UiHelper is made on first use and shared by the
 * presenter and onUpdateDataModel, which dismisses its progress before it shows any message.
 */
package com.zendador.cloud.platform.strategy.core.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.TitleBarSupportDelegate;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.nucleus.presenter.Presenter;

/**
 * A page fragment: a title bar above the content inflated from onBindContentLayoutId, and the
 * presenter named by @RequiresPresenter (none without it). Order: onCreate (presenter) →
 * initTitleBar → onContentLayoutCreated → onDisplay, once per view.
 */
public abstract class DefaultTitleBarFragment<P extends Presenter, M extends DataModel> extends Fragment {

    /**
     * Holds the root layout that onCreateView built, not the inflated content.
     */
    protected View mView;
    private TitleBar titleBar;
    private TitleBarSupportDelegate titleBarDelegate;
    private View fragmentContent;
    private UiHelper uiHelper;
    private P presenter;

    protected abstract int onBindContentLayoutId();

    protected abstract void onContentLayoutCreated(View content);

    protected abstract void onDisplay();

    /** The host activity; usable from attach on, before onCreate. */
    public Activity gainActivity() {
        return getActivity();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequiresPresenter requires = getClass().getAnnotation(RequiresPresenter.class);
        if (requires != null) {
            try {
                // newInstance needs an accessible no-argument constructor. If it fails, the
                // fragment's onCreate throws an IllegalStateException that carries the cause.
                presenter = (P) requires.value().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create presenter " + requires.value(), e);
            }
            // The UiHelper is built here if nothing has built it yet, so the presenter and the
            // fragment share one helper.
            presenter.create(getContext(), getUiHelper());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(getContext());
        // The navigation click goes through onBackPressed, so a subclass that overrides it changes
        // what the back arrow does.
        titleBar.setNavigationOnClickListener(view -> onBackPressed());
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.framework_title_bar_height)));
        FrameLayout contentParent = new FrameLayout(getContext());
        // A height of 0 with weight 1 makes the content frame fill all the height left below the
        // title bar.
        root.addView(contentParent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The view is inflated with attachToRoot false so it takes contentParent's layout params,
        // then it is added by hand.
        fragmentContent = inflater.inflate(onBindContentLayoutId(), contentParent, false);
        contentParent.addView(fragmentContent);
        mView = root;
        titleBarDelegate = new TitleBarSupportDelegate(titleBar);
        // The title bar is set up before onContentLayoutCreated, so content code sees the bar
        // already configured.
        initTitleBar(titleBar);
        onContentLayoutCreated(fragmentContent);
        if (presenter != null) {
            // The presenter takes the view only after the content is built, so it never sees a
            // half-made layout.
            presenter.takeView(this);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onDisplay runs after onCreateView has finished, once the host activity's onCreate is
        // complete.
        onDisplay();
    }

    /** Default: back navigation shown. */
    protected void initTitleBar(TitleBar titleBar) {
        titleBar.setNavigationVisible(true);
    }

    /** Closes the page (the title bar's back navigation). */
    protected void onBackPressed() {
        // gainActivity returns null once the fragment is detached, so the check keeps finish from
        // running on null.
        if (gainActivity() != null) {
            gainActivity().finish();
        }
    }

    /** Shows the model's message as its message type says: a toast, an alert, or nothing. */
    public void onUpdateDataModel(M dataModel) {
        // Progress is dismissed even when no message is shown below.
        getUiHelper().dismissProgress();
        String message = dataModel.getMessage();
        // A null or empty message means no toast and no alert.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // For example, a Toast-type model with isSuccessful false shows showToastError; a message
        // type other than Toast or Alert shows nothing.
        switch (dataModel.getMessageType()) {
            case Toast:
                if (dataModel.isSuccessful()) {
                    getUiHelper().showToast(message);
                } else {
                    getUiHelper().showToastError(message);
                }
                break;
            case Alert:
                getUiHelper().showTips(null, message);
                break;
            default:
                break;
        }
    }

    public UiHelper getUiHelper() {
        if (uiHelper == null) {
            uiHelper = new UiHelper(getContext());
        }
        return uiHelper;
    }

    public P getPresenter() {
        return presenter;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public TitleBarSupportDelegate getTitleBarDelegate() {
        return titleBarDelegate;
    }

    public View getFragmentContent() {
        return fragmentContent;
    }

    @Override
    public void onDestroyView() {
        // The presenter lets go of the view before super tears down the view hierarchy.
        if (presenter != null) {
            presenter.dropView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The check keeps onDestroy from creating a helper only to dismiss it.
        if (uiHelper != null) {
            uiHelper.dismissProgress();
        }
        if (presenter != null) {
            // The presenter is destroyed after dropView, which ran earlier in onDestroyView.
            presenter.destroy();
        }
        super.onDestroy();
    }
}
