package com.qm.dms.model.dmsmodel;

import org.json.JSONObject;

/**
 * 定位结果：成功标志（"1" 已定位，"0" 出错）、定位 JSON 和错误信息，回页面的 JSON 与拍照结果相同（无 path）。
 */
public class BaiduLocationResult extends GetPhothoResult {

    public BaiduLocationResult(String vSuccessFlag, JSONObject result, String vMessage) {
        setvSuccessFlag(vSuccessFlag);
        setResult(result);
        setvMessage(vMessage);
    }
}
