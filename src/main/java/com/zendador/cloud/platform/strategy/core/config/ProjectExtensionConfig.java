package com.zendador.cloud.platform.strategy.core.config;

/** The project's choices for the framework's pages. */
public class ProjectExtensionConfig {

    /** Whether web pages show a progress bar while loading. */
    private boolean webViewProgressBar;

    public static class Builder {
        private final ProjectExtensionConfig config = new ProjectExtensionConfig();

        public Builder setWebViewProgressBar(boolean webViewProgressBar) {
            config.webViewProgressBar = webViewProgressBar;
            return this;
        }

        public ProjectExtensionConfig create() {
            return config;
        }
    }
}
