package com.qm.dms.model.dmsinterface;

import com.qm.dms.model.dmsmodel.BaiduLocationResult;

/**
 * 把定位结果回调给页面：调用 URL 含 webPageName 的页面里的 JS 函数 callBack。
 */
public interface IPostMsgToMUI {
    void postMsgToMUI(String webPageName, String callBack, BaiduLocationResult result);
}
