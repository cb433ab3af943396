package com.privobex.fawjf.sdk.business.api.domain.faw;

/** Asks the SCRM for the VIN of a work order. */
public class FawSCRMQueryParam {

    private final String orderNumber;
    private String scrmKey;

    public FawSCRMQueryParam(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setScrmKey(String scrmKey) {
        this.scrmKey = scrmKey;
    }
}
