/*
 * Web-view screen reachable under two router names, knowledge_web_book and app$comm_web_view. It
 * shows a KnowledgeWebBookFragment that is created once and reused.
 */
package com.privobex.fawjf.sdk.ui.activities.knowledge;

import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultCommWebViewActivity;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeWebBookFragment;

@RouterName(value = {"knowledge_web_book", "app$comm_web_view"})
public class KnowledgeWebBookActivity extends DefaultCommWebViewActivity {

    @Override
    protected Fragment onProvideFragment() {
        if (fragment == null) {
            fragment = new KnowledgeWebBookFragment();
        }
        return fragment;
    }

    @Override
    protected boolean isConfigSystemBarColor() {
        return true;
    }

}
