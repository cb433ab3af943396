// Stand-in for the Baidu location SDK, on Android's LocationManager: each fix is the system's
// newest known location (GPS, else network), handed to the listener on the main thread once, or
// every scanSpan ms until stop().
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDAbstractLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private BDLocation lastKnown;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(systemFix());
            if (location.getLocType() != BDLocation.TypeCriteriaException) {
                lastKnown = location;
            }
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
            if (listener != null) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    /** Shows the notification that keeps locating in the foreground. */
    public void enableLocInForeground(int id, Notification notification) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void restart() {
        stop();
        handler.post(locate);
    }

    public void stop() {
        handler.removeCallbacks(locate);
    }

    /** The last fix that had a position, or null. */
    public BDLocation getLastKnownLocation() {
        return lastKnown;
    }

    private Location systemFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException e) {
                // no permission for this provider: no fix from it
            }
        }
        return newest;
    }
}
