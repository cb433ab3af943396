/*
 * Robolectric tests for Router: resolving route names to activity classes, starting activities by
 * name, and injecting intent extras into annotated fields. setUp registers the three routed pages
 * as activities of the test application, in this order, before any name is resolved. The tests fix
 * two rules. A name shared by several pages goes to the page whose view-key annotation equals that
 * name; otherwise it goes to the first page registered.
 */
package com.bless.router;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresViewPnl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /**
     * Shares test$home with DiagnosePage but has no view key, so it loses that name; test$location
     * belongs to it alone.
     */
    @RouterName({"test$home", "test$location"})
    public static class LocationPage extends Activity {
    }

    /**
     * Its view key equals test$home, which makes it the resolved page for that shared name;
     * test$menu, shared with MenuPage, falls back to registration order.
     */
    @RouterName(value = {"test$home", "test$menu"})
    @RequiresViewPnl("test$home")
    public static class DiagnosePage extends Activity {
    }

    @RouterName("test$menu")
    public static class MenuPage extends Activity {
    }

    /**
     * Enum parameter type: the inject test expects the string extra ONLINE to become the constant
     * ListType.ONLINE.
     */
    enum ListType {ALL, ONLINE}

    /**
     * Holds a private annotated field in a superclass, so the inject test also checks that fields
     * declared on superclasses are filled.
     */
    public static class BasePage extends Activity {
        @RouterParam("count")
        private int count;
    }

    public static class ParamPage extends BasePage {
        @RouterParam("vin")
        String vin;
        /**
         * An initial value of true lets the test tell an injected false apart from an untouched
         * default.
         */
        @RouterParam("showBottomBar")
        boolean showBottomBar = true;
        @RouterParam("isDtcAux")
        boolean isDtcAux = true;
        @RouterParam("listType")
        ListType listType = ListType.ALL;
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // ParamPage and BasePage are not registered, because the inject test builds its activity
        // directly instead of resolving it by name.
        for (Class<?> page : new Class<?>[]{LocationPage.class, DiagnosePage.class, MenuPage.class}) {
            ActivityInfo info = new ActivityInfo();
            info.packageName = app.getPackageName();
            info.name = page.getName();
            shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        }
    }

    @Test
    public void sharedNameGoesToThePageWhoseViewKeyIsTheName() {
        assertSame(DiagnosePage.class, Router.resolve(app, "test$home"));
        assertSame(LocationPage.class, Router.resolve(app, "test$location"));
        // Without a matching view key the first page in the manifest wins.
        assertSame(DiagnosePage.class, Router.resolve(app, "test$menu"));

        Router.startActivity(app, "test$home");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, DiagnosePage.class), started.getComponent());
        // The application context is not an activity, so starting from it needs
        // FLAG_ACTIVITY_NEW_TASK; this checks that Router adds the flag.
        assertTrue("started outside an activity", (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void unknownRouteStartsNothing() {
        assertNull(Router.resolve(app, "test$unknown"));
        Router.startActivity(app, "test$unknown");
        // No intent is queued, so an unknown name starts nothing and the call does not throw.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void injectFillsParametersByFieldTypeAndKeepsDefaultsOfAbsentOnes() {
        // Every extra is a string, and inject must convert each one to its field's type: "3" to 3,
        // "false" to false, "ONLINE" to ListType.ONLINE. isDtcAux gets no extra, so it must keep
        // its initial true.
        Intent intent = new Intent(app, ParamPage.class)
                .putExtra("vin", "LFV2A21K6G4000001")
                .putExtra("count", "3")
                .putExtra("showBottomBar", "false")
                .putExtra("listType", "ONLINE");
        // get() without setup() gives an activity whose lifecycle has not run, so inject is the
        // only thing that fills its fields.
        ParamPage page = Robolectric.buildActivity(ParamPage.class, intent).get();

        Router.inject(page);

        assertEquals("LFV2A21K6G4000001", page.vin);
        assertEquals(3, ((BasePage) page).count);
        assertFalse(page.showBottomBar);
        assertTrue("absent parameter keeps its initial value", page.isDtcAux);
        assertEquals(ListType.ONLINE, page.listType);
    }
}
