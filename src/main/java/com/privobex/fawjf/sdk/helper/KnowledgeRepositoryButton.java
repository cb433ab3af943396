package com.privobex.fawjf.sdk.helper;

import android.app.Application;

/** The entry to the knowledge repository, started with the SDK; its pages open by their routes. */
public class KnowledgeRepositoryButton {

    private static final KnowledgeRepositoryButton INSTANCE = new KnowledgeRepositoryButton();

    private Application application;

    public static KnowledgeRepositoryButton get() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
