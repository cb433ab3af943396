/*
 * Holds a result's success flag, message, JSON payload and path; getStrResult renders them as one
 * JSON text for the page.
 */
package com.qm.dms.model.dmsmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照结果：成功标志（默认 "1"，出错 "0"）、错误信息、照片 JSON 和照片路径。
 */
public class GetPhothoResult {
    private String vSuccessFlag = "1";
    private String vMessage = "";
    private JSONObject result;
    private String path;

    public void setvSuccessFlag(String vSuccessFlag) {
        this.vSuccessFlag = vSuccessFlag;
    }

    public void setvMessage(String vMessage) {
        this.vMessage = vMessage;
    }

    public void setResult(JSONObject result) {
        this.result = result;
    }

    public void setPath(String path) {
        this.path = path;
    }

    //返回给页面的 JSON 字符串
    public String getStrResult() {
        JSONObject json = new JSONObject();
        try {
            json.put("vSuccessFlag", vSuccessFlag);
            json.put("vMessage", vMessage);
            // JSONObject.put with a null value removes the key, so a result without JSON or
            // without a path simply omits result or path instead of sending null.
            json.put("result", result);
            json.put("path", path);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
