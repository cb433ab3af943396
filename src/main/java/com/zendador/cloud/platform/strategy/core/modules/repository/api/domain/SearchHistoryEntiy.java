package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain;

/** One searched text of a user's history. */
public class SearchHistoryEntiy {

    private final String content;

    public SearchHistoryEntiy(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
