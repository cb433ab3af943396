package com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge;

/** A knowledge category tab; id 0 is "all". */
public class KnowledgeTagData {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
