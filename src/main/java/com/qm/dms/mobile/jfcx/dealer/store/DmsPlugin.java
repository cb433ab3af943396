/*
 * Native methods that web pages call through the hybrid SDK, each receiving its arguments as a
 * JSONArray. Location requests go through the location helper with this plugin as its callback, so
 * results return through postMsgToMUI to the pages. The camera and scan methods open native
 * screens through startScreen, which copies the JSON object in args[0] into Intent extras.
 * recognizeImage instead runs recognition synchronously on an engine context created on first use,
 * and openDiagnosis passes a DiagnosisAction to its executor.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.qm.dms.dmscamera.camera.MaintainCameraActivity;
import com.google.gson.Gson;
import com.minovel.BLDetectLine.activity.EtCameraActivity;
import com.minovel.BLDetectLine.utils.BusineInfoConfig;
import com.qm.dms.dmscamera.ocr.Activity.QMOcrActivity;
import com.qm.dms.dmscamera.ocr.Helper.QMOcrContext;
import com.qm.dms.model.dmsinterface.IPostMsgToMUI;
import com.qm.dms.model.dmsmodel.BaiduLocationResult;
import com.ralrizo.baidu.BaiduLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 页面调用的原生插件：定位（结果回调到 URL 含页面名的 webview）和拍照、识别页面。
 */
public class DmsPlugin implements IPostMsgToMUI {
    private final BaiduLocation baiduLocation = new BaiduLocation();
    /**
     * Created and initialised by the first recognizeImage call, then reused by every later call.
     */
    private QMOcrContext ocrContext;

    /** 定位；args：页面名、回调函数名、定位间隔毫秒（0 为单次定位）。 */
    public void getLocation(IWebview webview, JSONArray args) {
        // The callback is registered again on every call, so the helper reports to this plugin.
        baiduLocation.setGetLocationCallBack(this);
        // Missing arguments become empty strings and an interval of 0, which means a single
        // location fix.
        baiduLocation.execute(SDK.obtainCurrentApp().getActivity(), args.optString(0), args.optString(1), args.optInt(2));
    }

    /** 停止定位。 */
    public void stopLocation(IWebview webview, JSONArray args) {
        baiduLocation.stopLocation();
    }

    /** 维修单拍照；args[0]：id、list、vFilePath、vPhotoName、targetWidth、vWebPageName、vCallBack、TurnWithSensor、edit。 */
    public void openMaintainCamera(IWebview webview, JSONArray args) {
        startScreen(MaintainCameraActivity.class, args.optJSONObject(0));
    }

    /** 证件扫描识别；args[0]：WebPageName、ImagePath、PhotoName、ProductType、ActivityDirection。 */
    public void openOcrScan(IWebview webview, JSONArray args) {
        startScreen(QMOcrActivity.class, args.optJSONObject(0));
    }

    /** 合格证（ProductType 06）、营业执照（08）拍照识别；args[0]：ProductType、vWebPageName、vPhotoName 等。 */
    public void openCertificateCamera(IWebview webview, JSONArray args) {
        startScreen(EtCameraActivity.class, args.optJSONObject(0));
    }

    /** 识别已保存的图片（同步返回识别结果 JSON）；args：图片路径、附件类型代码。 */
    public String recognizeImage(IWebview webview, JSONArray args) {
        // The engine context is built and initialised only once, here.
        if (ocrContext == null) {
            ocrContext = new QMOcrContext(SDK.obtainCurrentApp().getActivity());
            ocrContext.init();
        }
        // Passes null as the first argument, followed by the path and the type code as given; the
        // returned string goes back to the page unchanged.
        return ocrContext.onPreviewFrameSub(null, args.optString(0), args.optString(1));
    }

    /** 进入车辆诊断（诊断设备页）；args：用户 ID。结果见日志，失败时提示。 */
    public void openDiagnosis(IWebview webview, JSONArray args) {
        // optString(0, null) leaves the user ID null when the argument is absent, rather than an
        // empty string.
        DiagnosisAction action = new DiagnosisAction(SDK.obtainCurrentApp().getActivity(), args.optString(0, null),
                result -> Log.i("DmsPlugin", "诊断启动结果：" + result));
        // Executor failures are logged, so they do not throw back into the page call.
        try {
            new DiagnosisAction.Executor().execute(action);
        } catch (Exception e) {
            Log.e("DmsPlugin", "诊断启动失败", e);
        }
    }

    /** 打开原生页面，页面参数逐项放入 Intent（数字为 int，真假为 boolean，businessConfig 为 BusineInfoConfig，其余为字符串）。 */
    private void startScreen(Class<?> screen, JSONObject extras) {
        Activity activity = SDK.obtainCurrentApp().getActivity();
        Intent intent = new Intent(activity, screen);
        // For example, {"vPhotoName":"a","targetWidth":800,"edit":true} yields a string extra, an
        // int extra and a boolean extra. A decimal or long value such as 1.5 arrives as the string
        // "1.5".
        Iterator<String> keys = extras.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = extras.opt(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if ("businessConfig".equals(key)) {
                intent.putExtra(key, new Gson().fromJson(value.toString(), BusineInfoConfig.class));
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
        // The SDK's current activity both builds the Intent and starts the screen.
        activity.startActivity(intent);
    }

    @Override
    public void postMsgToMUI(String webPageName, String callBack, BaiduLocationResult result) {
        // Every matching webview gets the call, not just the first, so a page name that is a
        // substring of several URLs reaches all of them.
        for (IWebview iWebview : SDK.obtainAllIWebview()) {
            if (iWebview.getOriginalUrl().contains(webPageName)) {
                // JSONObject.quote turns the result JSON into a JS string literal, so the callback
                // receives text that it must parse itself.
                iWebview.evalJS("javascript:" + callBack + "(" + JSONObject.quote(result.getStrResult()) + ")");
            }
        }
    }
}
