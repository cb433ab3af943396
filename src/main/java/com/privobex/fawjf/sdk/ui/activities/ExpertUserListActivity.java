/*
 * Hosts ExpertUserListFragment under two router names, hands back presses to the fragment, and
 * closes itself when RemoteActivityFinishEvent delivers an action.
 */
package com.privobex.fawjf.sdk.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteActivityFinishEvent;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengPageTrace;
import com.privobex.fawjf.sdk.framework.mvp.view.ExpertUserListFragment;

@RouterName({"detection$remote", "user$expert_list"})
@UmengPageTrace
public class ExpertUserListActivity extends DefaultFragmentActivity {

    protected ExpertUserListFragment fragment;
    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new ExpertUserListFragment();
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // The fragment decides what back does; the default behaviour runs only when no
            // fragment exists.
            fragment.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteActivityFinishEvent.getInstance().register(this, action -> {
            // The event's action argument is ignored; any delivery finishes this activity.
            super.finish();
        });
    }
}
