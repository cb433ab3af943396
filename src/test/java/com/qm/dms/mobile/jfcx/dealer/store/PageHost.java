package com.qm.dms.mobile.jfcx.dealer.store;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import static org.robolectric.Shadows.shadowOf;

/** The host's part in tests and runs: the 5+ app's activity on a phone with a camera, and one page, which records what it is sent. */
public class PageHost implements IWebview {
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<String> received = new ArrayList<>();
    private final String url;

    public PageHost(String url) {
        this.url = url;
        SDK.start(() -> activity, this);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @Override
    public String getOriginalUrl() {
        return url;
    }

    @Override
    public void evalJS(String js) {
        received.add(js);
        System.out.println("page " + url + " <- " + js);
    }

    /** Gives the device a system location fix of the given provider, taken ageMillis ago. */
    public void locate(String provider, double latitude, double longitude, long ageMillis) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis() - ageMillis);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, fix);
    }
}
