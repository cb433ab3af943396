package com.privobex.fawjf.sdk.business.api.domain;

import java.util.List;

/** What the expert list can be filtered by: the provinces experts work in. */
public class FilerDataBean {

    private List<String> provinces;
}
