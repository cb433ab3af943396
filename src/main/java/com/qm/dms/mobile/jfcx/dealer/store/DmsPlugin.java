package com.qm.dms.mobile.jfcx.dealer.store;

import com.qm.dms.model.dmsinterface.IPostMsgToMUI;
import com.qm.dms.model.dmsmodel.BaiduLocationResult;
import com.ralrizo.baidu.BaiduLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 页面调用的原生插件：定位，结果回调到 URL 含页面名的 webview。
 */
public class DmsPlugin implements IPostMsgToMUI {
    private final BaiduLocation baiduLocation = new BaiduLocation();

    /** 定位；args：页面名、回调函数名、定位间隔毫秒（0 为单次定位）。 */
    public void getLocation(IWebview webview, JSONArray args) {
        baiduLocation.setGetLocationCallBack(this);
        baiduLocation.execute(SDK.obtainCurrentApp().getActivity(), args.optString(0), args.optString(1), args.optInt(2));
    }

    /** 停止定位。 */
    public void stopLocation(IWebview webview, JSONArray args) {
        baiduLocation.stopLocation();
    }

    @Override
    public void postMsgToMUI(String webPageName, String callBack, BaiduLocationResult result) {
        for (IWebview iWebview : SDK.obtainAllIWebview()) {
            if (iWebview.getOriginalUrl().contains(webPageName)) {
                iWebview.evalJS("javascript:" + callBack + "(" + JSONObject.quote(result.getStrResult()) + ")");
            }
        }
    }
}
