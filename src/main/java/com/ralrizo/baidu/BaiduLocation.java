/*
 * Wraps an SDK LocationClient to get device positions and post each one, as a JSON result, to a
 * web page callback through an IPostMsgToMUI handler. execute stores the page and callback names,
 * builds the client once with a foreground notification and the options from initLocation, then
 * restarts it; every fix arrives in myListener, which throttles, classifies and reports it. When a
 * fix is judged failed, the listener also starts a native GPS listener through
 * formListenerGetLocation and falls back to the client's last known location. A successful fix
 * tears that native listener down through closeGpsLocationService. setGetLocationCallBack must be
 * called before fixes arrive, or results are only logged.
 */
package com.ralrizo.baidu;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralrizo.utils.SPUtils;
import com.qm.dms.mobile.jfcx.dealer.store.R;
import com.qm.dms.model.dmsinterface.IPostMsgToMUI;
import com.qm.dms.model.dmsmodel.BaiduLocationResult;

import io.dcloud.feature.internal.sdk.SDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocation {

    private final static String LOG_TAG = BaiduLocation.class.getSimpleName();
    //获取定位的回调函数
    public IPostMsgToMUI cbCtx = null;

    /**
     * Set by execute and used later by formListenerGetLocation, so the native listener can only be
     * started after execute has run.
     */
    private Context appContext;
    /**
     * Page and callback names passed with every posted result; a later execute call replaces them
     * for all following fixes.
     */
    private String vWebPageName;
    private String vCallBack;
    /**
     * Device time in ms of the last fix that got past the throttle; 0 means no fix has been
     * accepted yet.
     */
    private long lastLocationTime = 0;

    /**
     * 百度的定位
     */
    public LocationClient mLocationClient = null;
    /**
     * Handles every fix from the client and builds the JSON with the keys latitude, lontitude,
     * radius, locType, time, devicetime, describe, netType, netOwner and isSuccess. Each fix ends
     * in exactly one post: status "1" with the JSON, or status "0" with the exception message.
     */
    public BDAbstractLocationListener myListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            try {
                Log.i(LOG_TAG, "onReceiveLocation: 定位回调");
                int errorCode = bdLocation.getLocType();

                int mockStrategy = bdLocation.getMockGpsStrategy();
                int mockGpsProbability = bdLocation.getMockGpsProbability();

                //如果是模拟定位，该方法为获取到真实坐标的回调
                BDLocation reallLocation = bdLocation.getReallLocation();

                // In periodic mode, fixes closer than 10000 ms to the last accepted one are
                // dropped. For example, with a 5000 ms span, fixes at 0 s, 5 s and 10 s give 0 s
                // accepted, 5 s dropped, and 10 s accepted, because 10000 is not below 10000.
                long nowDeviceTime = System.currentTimeMillis();
                if (lastLocationTime != 0 && (nowDeviceTime - lastLocationTime < 10000) && mLocationClient.getLocOption().scanSpan > 0) {
                    return;
                }
                // Updated before the fix is judged, so failed fixes also count toward the throttle
                // window.
                lastLocationTime = nowDeviceTime;
                JSONObject json = new JSONObject();
                boolean isSuccess = true;
                //android 平台标识
                json.put("platForm", "ANDROID");
                json.put("time", bdLocation.getTime());
                // devicetime is the local clock formatted as yyyy-MM-dd HH:mm:ss, while time is
                // the SDK's own time string for the fix.
                json.put("devicetime", getDateTimeFromMillisecond(lastLocationTime));
                json.put("locType", errorCode);
                // When the SDK flags the fix as mocked and also supplies a real location, the real
                // coordinates are reported. The later range check still reads the reported fix's
                // coordinates.
                if (bdLocation.getMockGpsStrategy() > 0 && reallLocation != null) {
                    json.put("latitude", reallLocation.getLatitude());
                    json.put("lontitude", reallLocation.getLongitude());
                } else {
                    json.put("latitude", bdLocation.getLatitude());
                    json.put("lontitude", bdLocation.getLongitude());
                }
                json.put("radius", bdLocation.getRadius());
                json.put("isGpsLoaction", false);

                // Read from shared preferences with false as the default; it is used only in the
                // describe text.
                boolean isOpeGPS = (boolean) SPUtils.getInstance().get("isGPS", false);
                Log.d("SSSGPS", isOpeGPS + "");
                if (bdLocation.getMockGpsStrategy() > 0 && reallLocation != null) {

                    json.put("describe", bdLocation.getLocTypeDescription() + "，locTime" + bdLocation.getTime() + "。probability：" + mockGpsProbability + "。strategy：" + mockStrategy
                            + ",mockLng：" + bdLocation.getLongitude() + ",mockLat：" + bdLocation.getLatitude() + ",disMockToReal:" + bdLocation.getDisToRealLocation()
                            + ",mockLocType:" + errorCode +",mocklocTime:" + bdLocation.getTime() +"。isOpenGPS："+isOpeGPS);
                } else {
                    json.put("describe", bdLocation.getLocTypeDescription() + "，locTime" + bdLocation.getTime() + "。probability：" + mockGpsProbability +
                            ",disMockToReal:" + bdLocation.getDisToRealLocation() +"。isOpenGPS："+isOpeGPS);
                }

                //网络类型
                json.put("netType", bdLocation.getNetworkLocationType());
                //网络所有商
                json.put("netOwner", bdLocation.getOperators());

                Log.i(LOG_TAG, "onReceiveLocation: 定位回调1");
                // 只有 GPS、缓存、离线、网络定位结果视为成功
                switch (errorCode) {
                    // Only these four location types, including the raw codes 65 and 66, count as
                    // success; every other type fails.
                    case BDLocation.TypeGpsLocation:
                    case 65:
                    case 66:
                    case BDLocation.TypeNetWorkLocation:
                        isSuccess = true;
                        break;
                    default:
                        isSuccess = false;
                        break;
                }
                // A fix whose SDK time is older than three minutes, or cannot be parsed, fails and
                // replaces describe.
                if (!isNearTime(bdLocation.getTime())) {
                    json.put("describe", bdLocation.getLocTypeDescription() + "超出3分钟[久远的缓存坐标]，定位时间"+bdLocation.getTime() + "，设备时间"+lastLocationTime);
                    isSuccess = false;
                }

                // Either coordinate below 1.0 fails the fix, so a 0,0 fix is rejected; negative
                // latitudes or longitudes are rejected as well.
                if (bdLocation.getLatitude() < 1.0 || bdLocation.getLongitude() < 1.0) {
                    json.put("describe", bdLocation.getLocTypeDescription() + "经纬度变化小于1   `[无效的坐标]");
                    isSuccess = false;
                }
                json.put("isSuccess", isSuccess);
                Log.i(LOG_TAG, "onReceiveLocation: 定位回调2");

                if (!isSuccess) {
                    Log.i("百度定位失败：", "开启原生服务，获取上次定位结果");
                    // Starts the native GPS listener; this does nothing if one is already running.
                    formListenerGetLocation();
                    BDLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
                    // With no earlier fix, locType becomes the string "999999" and both time
                    // fields become the current device time, while the rejected coordinates stay
                    // in the JSON.
                    if (lastKnownLocation == null) {
                        json.put("locType", "999999");
                        json.put("time", getDateTimeFromMillisecond(System.currentTimeMillis()));
                        json.put("devicetime", getDateTimeFromMillisecond(System.currentTimeMillis()));
                    } else {
                        // Overwrites the failed fix's fields with the last known location.
                        // isSuccess stays false, so the page can tell a fallback from a fresh fix.
                        json.put("platForm", "ANDROID");
                        json.put("time", lastKnownLocation.getTime());
                        json.put("devicetime", getDateTimeFromMillisecond(lastLocationTime));
                        json.put("locType", lastKnownLocation.getLocType());
                        json.put("latitude", lastKnownLocation.getLatitude());
                        json.put("lontitude", lastKnownLocation.getLongitude());
                        json.put("radius", lastKnownLocation.getRadius());
                        json.put("isGpsLoaction", false);
                        json.put("describe", lastKnownLocation.getLocTypeDescription() + "[获取上次位置]");
                        //网络类型
                        json.put("netType", lastKnownLocation.getNetworkLocationType());
                        //网络所有商
                        json.put("netOwner", lastKnownLocation.getOperators());

                        // These checks test the current failed fix, not the fallback, and only
                        // rewrite describe.
                        if (!isNearTime(bdLocation.getTime())) {
                            json.put("describe", bdLocation.getLocTypeDescription() + "定位失败[久远的缓存坐标]，定位时间"+bdLocation.getTime() + "，设备时间"+lastLocationTime);
                        }

                        if (bdLocation.getLatitude() < 1.0 || bdLocation.getLongitude() < 1.0) {
                            json.put("describe", bdLocation.getLocTypeDescription() + "定位失败[无效的坐标]");
                        }
                    }
                } else {
                    // A good fix means the native GPS listener is no longer needed.
                    closeGpsLocationService();
                }

                Log.i(LOG_TAG, "onReceiveLocation: 定位回调3");

                BaiduLocationResult result = new BaiduLocationResult("1", json, "");
                if (cbCtx != null){
                    Log.i(LOG_TAG, "onReceiveLocation: 走回调了？");
                    cbCtx.postMsgToMUI(vWebPageName, vCallBack, result);
                }else{
                    Log.i(LOG_TAG, "onReceiveLocation: 没有回调函数？");
                }
                Log.i(LOG_TAG, "onReceiveLocation: 定位回调4");
            } catch (JSONException e) {
                Log.e(LOG_TAG+"异常", e.getMessage(), e);
                BaiduLocationResult result = new BaiduLocationResult("0", null, e.getMessage());
                if (cbCtx != null){
                    Log.i(LOG_TAG, "onReceiveLocation: 异常回调？");
                    cbCtx.postMsgToMUI(vWebPageName, vCallBack, result);
                }else{
                    Log.i(LOG_TAG, "onReceiveLocation: 没有回调函数？");
                }
            }catch (Exception e){
                Log.e(LOG_TAG, "定位出错", e);
                BaiduLocationResult result = new BaiduLocationResult("0", null, e.getMessage());
                if (cbCtx != null) {
                    cbCtx.postMsgToMUI(vWebPageName, vCallBack, result);
                }
            } finally {
                // Also runs after the throttle return and after either catch. A scan span of 0 is
                // single-shot mode, so the client is stopped after one callback. Periodic clients
                // keep running until stopLocation is called.
                Log.i(LOG_TAG, "onReceiveLocation: 停止定位"+vWebPageName+"  "+mLocationClient.getLocOption().scanSpan);
                if (mLocationClient.getLocOption().scanSpan == 0) {
                    Log.i(LOG_TAG, "onReceiveLocation: 停止定位");
                    mLocationClient.stop();
                }
            }

        }
    };


    /**
     * Returns true only on the call that creates the client. Later calls return false but still
     * update the page and callback names and restart the client, and their timeSpanMilli is
     * ignored because the options are set only once.
     */
    public boolean execute(Context context, String webPageName, String callBackName, int timeSpanMilli) {
        Log.d(LOG_TAG, "触发定位execute");
        boolean isSuccess = true;
        appContext = context;
        vWebPageName = webPageName;
        vCallBack = callBackName;
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context);
            mLocationClient.registerLocationListener(myListener);     //注册监听函数
            // The notification reopens the current app activity when tapped; enableLocInForeground
            // shows it with id 1001 so that locating goes on in the background.
            Notification.Builder builder = new Notification.Builder(appContext);
            Activity ctx = SDK.obtainCurrentApp().getActivity();
            Intent nfIntent = new Intent(appContext, ctx.getClass()); //点击后重新进入软件
            builder.setContentIntent(PendingIntent.getActivity(ctx, 0, nfIntent, 0)) // 设置PendingIntent
                    .setContentTitle("正在进行后台定位") // 设置下拉列表里的标题
                    .setSmallIcon(R.drawable.icon) // 设置状态栏内的小图标
                    .setContentText("后台定位通知")
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

            Notification notification = builder.build();
            notification.defaults = Notification.DEFAULT_SOUND;
            // 前台定位，以通知栏保持后台定位
            mLocationClient.enableLocInForeground(1001, notification);
            Log.i(LOG_TAG, "execute: 定时器"+timeSpanMilli);
            initLocation(timeSpanMilli);
        } else {
            // The existing client keeps its options, listener and notification.
            isSuccess = false;
        }
        // restart runs on both paths, so each execute asks for fresh fixes.
        mLocationClient.restart();
        return isSuccess;
    }

    /**
     * 初始化并设置请求类型
     *
     * @param timeSpanMilli 定位请求的间隔，单位ms
     */
    private void initLocation(int timeSpanMilli) {
        // Requests high-accuracy fixes in bd09ll coordinates with GPS enabled and no address,
        // description or POI data. A span of 0 makes the client single-shot, which the listener's
        // finally block relies on to stop it.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
        option.setCoorType("bd09ll");
        //可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setScanSpan(timeSpanMilli);//可选，设置发起定位请求的间隔，int类型，单位ms
        // 如果设置为0，则代表单次定位，即仅定位一次，默认为0
        // 如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(false);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(false);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation对象中读取到location describe来获取当前位置所在的位置信息，比如哪个公园

        option.setIsNeedLocationPoiList(false);//可选，默认false，设置是否需要POI结果，可以在BDLocation对象中读取
        option.setIgnoreKillProcess(false);//可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集缓存产生的exception
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果
        // One minute, in ms.
        option.setWifiCacheTimeOut(1 * 60 * 1000);

        mLocationClient.setLocOption(option);
    }

    /*******************************************************以下为 ANDROID 平台定位**********************************************************/


    private static LocationManager locationManager = null;
    /**
     * Static, so every instance shares one native request; a non-null locationManager means a
     * request is active.
     */
    private static LocationListener locationListener = null;

    //开启 ANDROID 原生 GPS 定位监听
    public void formListenerGetLocation() {
        // Idempotent while a request is active. Errors such as a missing location permission, or a
        // null appContext because execute never ran, are caught and logged, and locationManager
        // then stays set, so later calls return early.
        Log.i("android原生定位", "开启");
        //ANDROID定位
        if (locationManager != null) {
            return;
        }

        try {
            locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            locationListener = new LocationListener() {
                //当定位位置改变时执行
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        Log.i("android原生定位", "时间：" + location.getTime());
                        Log.i("android原生定位", "经度：" + location.getLongitude());
                        Log.i("android原生定位", "纬度：" + location.getLatitude());
                        Log.i("android原生定位", "海拔：" + location.getAltitude());

                        Log.i("android原生定位成功", "关闭定位服务");
                        // The first native fix only logs its values and then removes the request;
                        // the position is not reported to the page.
                        closeGpsLocationService();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "onLocationChanged: ", e);
                    }
                }

                //当设备状态修改
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };

            // Asks for GPS updates at most every 10000 ms and only after a move of 30 m or more.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 30, locationListener);
        } catch (Exception error) {
            Log.e(LOG_TAG, "formListenerGetLocation: ", error);
        }
    }


    //获取 ANDROID GPS 定位的坐标数据
    public Location getLocation() {
        // Returns the GPS provider's last known fix, or null when none exists, when the fix is
        // older than 10 minutes (600000 ms), or when no native request is active, since the null
        // manager throws and the exception is caught.
        Log.i("android原生GPS定位", "getLocation: 获取GPS坐标");
        Location loc = null;
        try {
            loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc != null) {
                Log.i("android原生GPS定位", "getLocation: 计算定位时间与当前距离");
                Long locTime = loc.getTime();
                //当前时间，10分钟
                if ((System.currentTimeMillis() - locTime) > 10 * 60 * 1000) {
                    Log.i("android原生GPS定位", "getLocation: 距离当前时间大于10分钟，定位失败");
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "android原生定位出错: ", e);
        }
        return loc;
    }

    //停止百度定位
    public void stopLocation() {
        // Stops the client for both periodic and single-shot modes; if execute never created it,
        // the failure is logged.
        Log.i("android原生GPS定位", "getLocation: 获取GPS坐标");
        try {
            mLocationClient.stop();
        } catch (Exception e) {
            Log.e(LOG_TAG, "android原生定位出错: ", e);
        }
    }

    //定位回调接口
    public interface getLocationCallBack {
        void postLocationToMUI(String webPageName, String callbackFunc, BaiduLocationResult locaRes);
    }

    /**
     * Results are posted only when this handler is set; otherwise the listener just logs them.
     */
    public void setGetLocationCallBack(IPostMsgToMUI cb) {
        this.cbCtx = cb;
    }

    /**
     * 关闭定位服务
     */
    private void closeGpsLocationService() {
        // Removes the update request and clears both static fields, so the next
        // formListenerGetLocation call registers a fresh listener.
        try {

            if (locationManager != null) {
                Log.i("ANDROID-原生定位", "关闭申请的位置服务");
                locationManager.removeUpdates(locationListener);
                locationManager = null;
            }

            Log.i("ANDROID-原生定位", "清空位置服务监听");
            if (locationListener != null) {
                locationListener = null;
            }
        } catch (RuntimeException e) {
            Log.e("关闭原生GPS定位出错", "closeGpsLocationService: ", e);
        } catch (Exception e){
            Log.e("关闭原生GPS定位出错", "closeGpsLocationService: ", e);
        }
    }

    /**
     * 毫秒转时间
     */
    public String getDateTimeFromMillisecond(Long millis) {
        // Uses the default time zone and a new formatter on each call, so no formatter is shared
        // between threads. A null argument throws when it is unboxed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = simpleDateFormat.format(new Date(millis));
        return date;
    }

    //毫秒转时间
    public Date getTimeFromMillisecond(Long millis) {
        // Wraps the ms value in a Date; a null argument throws when it is unboxed.
        return new Date(millis);
    }

    /**
     * 判断字符串  定位 GPS坐标 是否在 当前定位的近3min内
     * @param time 定位时间，例如：2018-09-07 13:59:02
     */
    public boolean isNearTime(String time) {
        // Parses the time as yyyy-MM-dd HH:mm:ss in the default time zone and checks that it is no
        // older than three minutes before now. A fix 2 minutes old gives true, 4 minutes old gives
        // false, and an unparsable string gives false.
        boolean isNear = false;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date origin = simpleDateFormat.parse(time);
            //设备当前时间 减3 分钟
            long nearTimeMillis = System.currentTimeMillis() - 3 * 60 * 1000;
            // Times in the future also count as near.
            if (origin.getTime() >= nearTimeMillis) {
                isNear = true;
            }
        } catch (ParseException e) {
            Log.e(LOG_TAG, "isNearTime: 判断失败！"+e.getMessage(), e);
        }
        return isNear;
    }
}
