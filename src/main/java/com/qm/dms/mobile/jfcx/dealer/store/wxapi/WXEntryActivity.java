/*
 * Same empty Weixin callback activity, declared in the wxapi package.
 */
package com.qm.dms.mobile.jfcx.dealer.store.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
