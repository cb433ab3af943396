/*
 * The response of the recent call. Each record wraps the opened entry as cyclopedia, so readers
 * unwrap it to reach the same entry type that search and detail return.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

import java.util.List;

/** The entries browsed recently, the latest first. */
public class KnowledgeLogData {

    private List<KnowledgeLogContentEntity> content;

    public List<KnowledgeLogContentEntity> getContent() {
        return content;
    }

    public static class KnowledgeLogContentEntity {
        private KnowledgeNewData.KnowledgeNewInfoContentEntity cyclopedia;

        public KnowledgeNewData.KnowledgeNewInfoContentEntity getCyclopedia() {
            return cyclopedia;
        }
    }
}
