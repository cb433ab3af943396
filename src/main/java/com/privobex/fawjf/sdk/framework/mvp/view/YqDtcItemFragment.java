package com.privobex.fawjf.sdk.framework.mvp.view;

/** The fault codes page the framework's DTC item route opens in this app. */
public class YqDtcItemFragment extends DtcItemFragment {
}
