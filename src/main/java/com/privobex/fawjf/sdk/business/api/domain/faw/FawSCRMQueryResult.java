package com.privobex.fawjf.sdk.business.api.domain.faw;

/** The SCRM's answer: the VIN of the work order. */
public class FawSCRMQueryResult {

    private String vin;

    public String getVin() {
        return vin;
    }
}
