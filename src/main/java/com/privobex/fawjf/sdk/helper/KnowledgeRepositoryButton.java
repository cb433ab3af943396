/*
 * Adds a floating knowledge ball to each started activity from the SDK's own packages, skipping
 * the repository's pages, and a tap routes to the repository home. init stores the application and
 * registers this singleton for activity callbacks. Only onActivityStarted acts; the other
 * callbacks are empty.
 */
package com.privobex.fawjf.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;

/**
 * The entry to the knowledge repository, started with the SDK: the knowledge ball, a button that a
 * long press lets drag within the screen, shown on the SDK's pages (not on the repository's own),
 * opens the repository's home.
 */
public class KnowledgeRepositoryButton implements Application.ActivityLifecycleCallbacks {

    private static final String REPOSITORY_PAGES = "com.zendador.cloud.platform.strategy.core.modules.repository.";

    private static final KnowledgeRepositoryButton INSTANCE = new KnowledgeRepositoryButton();

    private Application application;

    public static KnowledgeRepositoryButton get() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String page = activity.getClass().getName();
        // Only classes under com.privobex. or com.zendador. get the ball, and repository pages are
        // left out by their package prefix; for example, a class under the repository package
        // returns here.
        if (!(page.startsWith("com.privobex.") || page.startsWith("com.zendador.")) || page.startsWith(REPOSITORY_PAGES)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Started fires again each time the activity comes back to the front, so the lookup by id
        // keeps one ball per content view.
        if (content.findViewById(R.id.knowledge_ball) == null) {
            // Inflated with the content as parent but not attached, so its layout params suit the
            // content view before addView.
            View ball = LayoutInflater.from(activity).inflate(R.layout.layout_knowledge_ball, content, false);
            ball.setOnClickListener(v -> RouterWrapper.startActivity(activity, "repository$home"));
            content.addView(ball);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
