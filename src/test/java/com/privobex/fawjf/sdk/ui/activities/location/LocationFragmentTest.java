/*
 * Robolectric tests for the vehicle location page. setUp configures a technician client, starts
 * StubServer and saves a VIN. It also grants fine location, enables GPS with a last known fix at
 * 43.87, 125.31, starts the "LOCATION" route with a technician id and order number, builds
 * LocationActivity and waits until an address is shown. The tests then tap upload or reload and
 * check the shown texts, toasts and dialogs. The text and dialogWith helpers read view text and
 * recognise a showing dialog by one of its view ids.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.ui.activities.LocationActivity;
import com.zendador.cloud.platform.strategy.core.Await;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    private FragmentActivity activity;

    @Before
    public void openTheLocationRouteAtAFix() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        SdkDataHelper.get().saveVin("LFWADRJF0J1000001");
        // Without this permission the page could not read the fix set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(43.87);
        fix.setLongitude(125.31);
        // The fix is handed over as the GPS provider's last known location.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RouterWrapper.newBuilder(app).setRouterName("LOCATION").setParams(RouterWrapper.ParameterBuilder.create()
                .addParam("technicianId", "tech01").addParam("OrderNumber", "WO-1").build()).build().start();
        // Checks the route's target before the activity is built from the intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // The address appears asynchronously, so each test begins only after it is shown.
        Await.until(() -> text(R.id.tv_location).length() > 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean dialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // True only if the latest dialog is showing and contains the given view, which tells the
        // upload, retry and other dialogs apart.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    @Test
    public void theVehicleAndItsPositionAreShownAndUploaded() throws Exception {
        assertEquals("LFWADRJF0J1000001", text(R.id.tv_vin));
        // The text is the coordinates in parentheses followed by the address resolved for them.
        assertEquals("(43.87,125.31)吉林省长春市绿园区", text(R.id.tv_location));
        activity.findViewById(R.id.tv_upload).performClick();
        // The upload is asynchronous, so the test polls until the dialog holding tv_start_make
        // appears.
        Await.until(() -> dialogWith(R.id.tv_start_make));
    }

    @Test
    public void withoutANetworkTheUploadOffersARetry() throws Exception {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.tv_upload).performClick();
        // No waiting is needed: the retry dialog is already showing once the click returns.
        assertTrue(dialogWith(R.id.tv_retry));
    }

    @Test
    public void aReloadWithoutAFixDropsTheShownAddressAndTheUploadAsksForOne() {
        // With GPS off, the reload finds no fix, and the address shown before is dropped.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.tv_reload_location).performClick();
        activity.findViewById(R.id.tv_upload).performClick();
        assertEquals("请先获取地址", ShadowToast.getTextOfLatestToast());
        // The upload stops at the toast and does not open the dialog.
        assertFalse(dialogWith(R.id.tv_start_make));
    }
}
