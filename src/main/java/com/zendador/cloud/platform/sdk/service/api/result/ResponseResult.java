package com.zendador.cloud.platform.sdk.service.api.result;

/** The platform's answer: code 0 and the data, or another code and the reason in msg. */
public class ResponseResult<T> {

    private int code;
    private String msg;
    private T data;

    /** The result of a request that got no answer. */
    public static <T> ResponseResult<T> failure(Throwable throwable) {
        ResponseResult<T> result = new ResponseResult<>();
        result.code = -1;
        result.msg = "网络请求失败：" + throwable.getMessage();
        return result;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public T getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }
}
