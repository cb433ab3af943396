package com.qm.dms.model.dmsmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位结果：成功标志（"1" 已定位，"0" 出错）、定位 JSON 和错误信息。
 */
public class BaiduLocationResult {
    private final String vSuccessFlag;
    private final JSONObject result;
    private final String vMessage;

    public BaiduLocationResult(String vSuccessFlag, JSONObject result, String vMessage) {
        this.vSuccessFlag = vSuccessFlag;
        this.result = result;
        this.vMessage = vMessage;
    }

    //返回给页面的 JSON 字符串
    public String getStrResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("vSuccessFlag", vSuccessFlag);
            json.put("vMessage", vMessage);
            json.put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
