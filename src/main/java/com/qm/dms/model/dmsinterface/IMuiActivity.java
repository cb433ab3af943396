package com.qm.dms.model.dmsinterface;

/**
 * 由页面打开的原生页面：把结果交给 URL 含 webPageName 的页面里的 JS 函数 callback。
 */
public interface IMuiActivity {
    void invokeJsMethod(String webPageName, String callback, String json);
}
