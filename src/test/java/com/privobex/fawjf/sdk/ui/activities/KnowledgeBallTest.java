/*
 * Opens diagnosis through the plugin and clicks the knowledge ball on the device screen. It then
 * checks that the repository page the click opens has no ball of its own. The instrumented package
 * gives the test its own Robolectric sandbox.
 */
package com.privobex.fawjf.sdk.ui.activities;

import com.privobex.fawjf.ids.widget.MoveFrameLayout;
import com.privobex.fawjf.sdk.R;
import com.qm.dms.mobile.jfcx.dealer.store.DmsPlugin;
import com.qm.dms.mobile.jfcx.dealer.store.PageHost;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.activities.RepositoryNewHomePageActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubServer;

import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.privobex.fawjf.sdk.helper") // a sandbox of its own: the SDK starts with this test's application
public class KnowledgeBallTest {

    @Test
    public void theBallOfTheDiagnosticDeviceScreenOpensTheRepositoryWhosePageHasNone() throws Exception {
        StubServer.start();
        new DmsPlugin().openDiagnosis(new PageHost("file:///www/page.html"), new JSONArray("[\"tech01\"]"));
        // PageMenuPowersTest.open waits until the background work of openDiagnosis has started the
        // device screen, then builds it, so the ball is looked up on a page that has been set up.
        MoveFrameLayout ball = PageMenuPowersTest.open(AdvanceDetectionActivity.class).findViewById(R.id.knowledge_ball);
        ball.performClick();
        // The click must start the repository page for open to return it; findViewById then has to
        // find no ball there.
        assertNull(PageMenuPowersTest.open(RepositoryNewHomePageActivity.class).findViewById(R.id.knowledge_ball));
    }
}
