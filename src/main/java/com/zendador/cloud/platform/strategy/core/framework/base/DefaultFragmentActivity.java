/*
 * Builds each page as a bare window that holds one fragment. onCreate fills the route fields,
 * hides the action bar, may colour the status bar, sets the layout and then puts the subclass's
 * fragment in the container. A UiHelper is made on first use, and its progress is dismissed when
 * the activity is destroyed.
 */
package com.zendador.cloud.platform.strategy.core.framework.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.bless.router.Router;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.base.UiHelper;

/**
 * Root of the framework's pages: fills its @RouterParam fields from the route and hosts the
 * fragment that onProvideFragment returns.
 */
public abstract class DefaultFragmentActivity extends AppCompatActivity {

    private UiHelper uiHelper;

    protected abstract Fragment onProvideFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before anything else, so the route fields are already set when onProvideFragment is
        // called below.
        Router.inject(this);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Window.setStatusBarColor exists only from API 21, hence the version check next to the
        // subclass switch.
        if (isConfigSystemBarColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.framework_title_bar));
        }
        setContentView(R.layout.framework_activity_fragment);
        // This runs on every onCreate, recreation included, so the container always ends up with a
        // new fragment from onProvideFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.framework_fragment_container, onProvideFragment())
                .commit();
    }

    /** true colours the status bar like the title bar. */
    protected boolean isConfigSystemBarColor() {
        return false;
    }

    public Context getContext() {
        return this;
    }

    public UiHelper getUiHelper() {
        // Made on the first call and reused after that, so all callers share one helper and its
        // progress dialog.
        if (uiHelper == null) {
            uiHelper = new UiHelper(this);
        }
        return uiHelper;
    }

    @Override
    protected void onDestroy() {
        // Only a helper that was made gets dismissed, so onDestroy never builds one just to close
        // it.
        if (uiHelper != null) {
            uiHelper.dismissProgress();
        }
        super.onDestroy();
    }
}
