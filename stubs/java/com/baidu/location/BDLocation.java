// Stand-in for the Baidu location SDK, on Android's LocationManager: one fix as the system gave it
// (coordinates and radius as given, never a mock fix).
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final Location location;
    private final int locType;
    private final String time;

    /** A fix from the system, or none (null) when it has no position. */
    BDLocation(Location location) {
        this.location = location;
        if (location == null) {
            locType = TypeCriteriaException;
        } else if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
            locType = TypeGpsLocation;
        } else {
            locType = TypeNetWorkLocation;
        }
        long millis = location == null ? System.currentTimeMillis() : location.getTime();
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /**
     * The stub returns the system's WGS-84 latitude unchanged. The Baidu SDK instead gives
     * coordinates in the type set on its LocationClientOption, GCJ-02 by default, so values differ
     * from a real SDK fix.
     */
    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public float getRadius() {
        return location == null ? 0 : location.getAccuracy();
    }

    public int getLocType() {
        return locType;
    }

    public int getMockGpsStrategy() {
        return 0;
    }

    public int getMockGpsProbability() {
        return 0;
    }

    public BDLocation getReallLocation() {
        return null;
    }

    public double getDisToRealLocation() {
        return 0;
    }

    public String getTime() {
        return time;
    }

    public String getLocTypeDescription() {
        switch (locType) {
            case TypeGpsLocation:
                return "GPS定位结果";
            case TypeNetWorkLocation:
                return "网络定位结果";
            default:
                return "无法获取有效定位依据，定位失败";
        }
    }

    public String getNetworkLocationType() {
        return location == null ? "" : location.getProvider();
    }

    public int getOperators() {
        return 0;
    }
}
