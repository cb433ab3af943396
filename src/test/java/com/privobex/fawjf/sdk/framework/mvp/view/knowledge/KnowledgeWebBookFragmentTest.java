/*
 * Checks that the "app$comm_web_view" route opens KnowledgeWebBookActivity, that its first
 * fragment loads the routed url in its WebView, and that the title param shows in its title bar.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.bless.router.Router;
import com.privobex.fawjf.sdk.ui.activities.knowledge.KnowledgeWebBookActivity;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KnowledgeWebBookFragmentTest {

    @Test
    public void commonWebViewRouteLoadsTheRoutedPageInTheBook() {
        Application app = RuntimeEnvironment.getApplication();
        KnowledgeWebBookActivity page = Robolectric.buildActivity(KnowledgeWebBookActivity.class, Router.createIntent(app, "app$comm_web_view",
                RouterWrapper.ParameterBuilder.create().addParam("url", "http://127.0.0.1:18080/book/P0087.html").addParam("title", "维修手册").build()))
                .setup().get();
        KnowledgeWebBookFragment book = (KnowledgeWebBookFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Robolectric's WebView shadow records the URL last passed to loadUrl; the page is not
        // fetched, so the address need not answer.
        assertEquals("http://127.0.0.1:18080/book/P0087.html", shadowOf((WebView) book.getFragmentContent()).getLastLoadedUrl());
        // The title is read from the title bar's third child, at index 2.
        assertEquals("维修手册", ((TextView) book.getTitleBar().getChildAt(2)).getText().toString());
    }
}
