/*
 * The response shape of the search call: the page number curPage and a list whose items each carry
 * the category tabs and that page's entries. KnowledgeNewInfoContentEntity is the entry type
 * shared with detail and, wrapped, with the recent records. Every field here is only read through
 * getters; none is set in code, and a list can be null when absent from the response.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

import java.util.List;

/** One page of a knowledge search. */
public class KnowledgeNewData {

    private int curPage;
    private List<KnowledgeNewInfoListEntity> list;

    public int getCurPage() {
        return curPage;
    }

    public List<KnowledgeNewInfoListEntity> getList() {
        return list;
    }

    /** The categories of the search and the page's entries. */
    public static class KnowledgeNewInfoListEntity {
        private List<KnowledgeTagData> cyclopediaTypes;
        private List<KnowledgeNewInfoContentEntity> cyclopediList;

        public List<KnowledgeTagData> getCyclopediaTypes() {
            return cyclopediaTypes;
        }

        public List<KnowledgeNewInfoContentEntity> getCyclopediList() {
            return cyclopediList;
        }
    }

    /** A knowledge entry. */
    public static class KnowledgeNewInfoContentEntity {
        private int id;
        private String title;
        private String content;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
