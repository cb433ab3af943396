/*
 * Read-only holder, the type DtcInfoActionImpl.dtcInfo asks build to produce.
 */
package com.privobex.fawjf.sdk.domain;

/** One DTC's details. */
public class DtcInfosEntity {

    private String fCode;
    private String title;
    private String describe;

    public String getFCode() {
        return fCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }
}
