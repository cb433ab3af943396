/*
 * Weixin OAuth callback activity; all behaviour comes from the base class.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
