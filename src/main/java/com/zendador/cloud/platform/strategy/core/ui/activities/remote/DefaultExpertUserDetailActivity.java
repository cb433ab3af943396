/*
 * Opens one expert's detail page through its route; the activity supplies only the content, a new
 * DefaultExpertUserDetailFragment each time the base activity asks for one, so two open pages
 * never share a fragment.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.remote;

import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultExpertUserDetailFragment;

/** The page of one expert (route parameter clientId). */
@RouterName("user$expert_detail")
public class DefaultExpertUserDetailActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new DefaultExpertUserDetailFragment();
    }
}
