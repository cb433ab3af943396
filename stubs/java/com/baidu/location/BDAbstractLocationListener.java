// Stand-in for the Baidu location SDK, on Android's LocationManager: receives each fix.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
