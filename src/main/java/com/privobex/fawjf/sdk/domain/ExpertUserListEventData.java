package com.privobex.fawjf.sdk.domain;

/** What the expert filter was confirmed or cancelled with. */
public class ExpertUserListEventData {
}
