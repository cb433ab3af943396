/*
 * One past keyword decoded from the keywords call. Code only reads his_keyword; nothing here sets
 * it.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

/** A keyword searched before. */
public class SearchNewHistoryEntiy {

    private String his_keyword;

    public String getHis_keyword() {
        return his_keyword;
    }
}
