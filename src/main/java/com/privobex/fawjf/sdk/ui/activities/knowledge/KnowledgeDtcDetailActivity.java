/*
 * The routed page knowledge_dtc_detail hosts a fresh KnowledgeDtcDetailFragment that the base
 * fragment activity places, and the page adds nothing else of its own.
 */
package com.privobex.fawjf.sdk.ui.activities.knowledge;

import android.support.v4.app.Fragment;

import com.bless.router.annotation.RouterName;
import com.privobex.fawjf.sdk.framework.mvp.view.knowledge.KnowledgeDtcDetailFragment;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultFragmentActivity;

/** The knowledge of one DTC; the route's parameters reach KnowledgeDtcDetailFragment. */
@RouterName("knowledge_dtc_detail")
public class KnowledgeDtcDetailActivity extends DefaultFragmentActivity {

    @Override
    protected Fragment onProvideFragment() {
        return new KnowledgeDtcDetailFragment();
    }
}
