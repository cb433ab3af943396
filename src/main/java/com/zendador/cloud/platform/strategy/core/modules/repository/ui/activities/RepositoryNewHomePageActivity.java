/*
 * Hosts the knowledge home page fragment and lets that fragment decide whether a back press closes
 * the page.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.activities;

import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view.RepositoryNewHomePageFragment;

/** The knowledge home page; back steps through its states before it closes. */
@RouterName("repository$home")
public class RepositoryNewHomePageActivity extends DefaultFragmentActivity {

    /**
     * Kept from onProvideFragment so that onBackPressed can ask it.
     */
    private RepositoryNewHomePageFragment fragment;

    @Override
    protected Fragment onProvideFragment() {
        fragment = new RepositoryNewHomePageFragment();
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The page closes only when isBackPressed returns true; otherwise the press ends here.
        if (fragment.isBackPressed()) {
            super.onBackPressed();
        }
    }
}
