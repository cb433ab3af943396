/*
 * Opens the login fragment and asks the message client to connect each time the page is created.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.sdk.msg.mina.MinaClientManager;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultUserLoginFragment;

/** The login page. It opens the message connection, by which a login is online or offline. */
@RouterName("user$login")
public class DefaultUserLoginActivity extends DefaultFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Issued on every creation of the page, re-creations included, and before the base
        // activity's own onCreate runs.
        MinaClientManager.getInstance().connect();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment onProvideFragment() {
        return new DefaultUserLoginFragment();
    }
}
