package com.privobex.fawjf.sdk.domain;

/** A heading of the expert filter. */
public class HeaderItemBean {
}
