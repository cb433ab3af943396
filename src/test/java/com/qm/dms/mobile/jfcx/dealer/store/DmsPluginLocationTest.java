/*
 * Robolectric tests for DmsPlugin.getLocation and stopLocation. host.locate seeds a fix, and the
 * plugin is called with a page name, a JavaScript callback name and an interval in milliseconds.
 * Each result reaches the page as a "javascript:onLocation(...)" string in host.received, which
 * lastLocation unwraps into JSON. The tests cover a fresh fix, a stale one that starts native GPS,
 * no fix at all, and periodic mode, all advanced by idling the main looper. tearDown clears the
 * static native GPS manager through reflection between tests.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.ralrizo.baidu.BaiduLocation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralrizo.baidu") // its clock is the looper's
public class DmsPluginLocationTest {
    private PageHost host;
    private final DmsPlugin plugin = new DmsPlugin();

    @Before
    public void setUp() {
        // Sets Robolectric's SystemClock to the wall-clock time so that fix ages and timestamps
        // line up with System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        host = new PageHost("file:///www/order.html");
    }

    /** The native GPS listener is static, as on a device: each test starts without one. */
    @After
    public void tearDown() throws Exception {
        Field manager = BaiduLocation.class.getDeclaredField("locationManager");
        manager.setAccessible(true);
        // Setting the static field to null (null target, since the field is static) removes the
        // listener a previous test may have left.
        manager.set(null, null);
    }

    /** The location JSON of the last call the page received. */
    private JSONObject lastLocation() throws Exception {
        String js = host.received.get(host.received.size() - 1);
        assertTrue(js, js.startsWith("javascript:onLocation(\""));
        // Takes off the prefix and the closing ")" and keeps the quoted string literal; for
        // example onLocation("{\"a\":1}") yields "{\"a\":1}" with its quotes still on.
        String quoted = js.substring("javascript:onLocation(".length(), js.length() - 1);
        // Wrapping the literal in brackets lets JSONArray unescape it; getString(0) then returns
        // the raw JSON text, which is parsed again.
        JSONObject result = new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
        // Every result checks vSuccessFlag "1" as well, even those where the inner isSuccess is
        // false.
        assertEquals("1", result.getString("vSuccessFlag"));
        return result.getJSONObject("result");
    }

    private boolean nativeGpsListening() {
        LocationManager manager = (LocationManager) host.activity.getSystemService(Context.LOCATION_SERVICE);
        // Native GPS counts as listening while any request for the GPS provider is registered.
        return !shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty();
    }

    @Test
    public void freshFixReachesThePage() throws Exception {
        host.locate(LocationManager.GPS_PROVIDER, 43.88, 125.32, 1000);
        // An interval of 0 asks for one fix only.
        plugin.getLocation(host, new JSONArray("['order.html', 'onLocation', 0]"));
        ShadowLooper.idleMainLooper();

        JSONObject json = lastLocation();
        assertTrue(json.getBoolean("isSuccess"));
        // A fresh GPS fix is reported with locType 61.
        assertEquals(61, json.getInt("locType"));
        assertEquals(43.88, json.getDouble("latitude"), 1e-9);
        assertEquals(125.32, json.getDouble("lontitude"), 1e-9);
        // Only the lengths of the time fields are checked, since their values depend on the clock.
        assertEquals(19, json.getString("time").length());
        assertEquals(19, json.getString("devicetime").length());
        assertFalse(nativeGpsListening());
        // A further 60 seconds of looper time must bring no second result.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("single-shot stops after one fix", 1, host.received.size());
    }

    @Test
    public void staleFixFailsAndStartsNativeGps() throws Exception {
        // The last argument, 4*60*1000 here against 1000 in the fresh case, makes the cached
        // network fix too old to use.
        host.locate(LocationManager.NETWORK_PROVIDER, 43.88, 125.32, 4 * 60 * 1000);
        plugin.getLocation(host, new JSONArray("['order.html', 'onLocation', 0]"));
        ShadowLooper.idleMainLooper();

        JSONObject json = lastLocation();
        assertFalse(json.getBoolean("isSuccess"));
        // A stale fix gives locType 161 and a description naming the old cached coordinate.
        assertEquals(161, json.getInt("locType"));
        assertTrue(json.getString("describe"), json.getString("describe").contains("久远的缓存坐标"));
        assertTrue(nativeGpsListening());

        // A new GPS fix while the native listener runs; the next call succeeds and the listener is
        // stopped.
        host.locate(LocationManager.GPS_PROVIDER, 43.88, 125.32, 0);
        plugin.getLocation(host, new JSONArray("['order.html', 'onLocation', 0]"));
        ShadowLooper.idleMainLooper();
        assertTrue(lastLocation().getBoolean("isSuccess"));
        assertFalse("a good fix stops the native listener", nativeGpsListening());
    }

    @Test
    public void noFixSendsFallbackFields() throws Exception {
        plugin.getLocation(host, new JSONArray("['order.html', 'onLocation', 0]"));
        ShadowLooper.idleMainLooper();

        JSONObject json = lastLocation();
        assertFalse(json.getBoolean("isSuccess"));
        // Without any fix, locType is the string "999999", and native GPS is started all the same.
        assertEquals("999999", json.getString("locType"));
        assertTrue(nativeGpsListening());
    }

    @Test
    public void periodicModeDropsFixesWithinTenSeconds() throws Exception {
        host.locate(LocationManager.GPS_PROVIDER, 43.88, 125.32, 0);
        // An interval of 4000 ms asks for a fix every 4 s; the first is delivered at once.
        plugin.getLocation(host, new JSONArray("['order.html', 'onLocation', 4000]"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, host.received.size());

        // The fixes at 4 s and 8 s are each less than 10 s after the delivered one at 0 s, so both
        // are dropped.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals("fixes at 4 s and 8 s are dropped", 1, host.received.size());
        // At 12 s the gap since the last delivered fix is 12 s, at least 10, so this fix is sent.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("the fix at 12 s is kept", 2, host.received.size());

        plugin.stopLocation(host, new JSONArray());
        // After stopLocation, 20 more seconds bring no further results.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(2, host.received.size());
    }
}
