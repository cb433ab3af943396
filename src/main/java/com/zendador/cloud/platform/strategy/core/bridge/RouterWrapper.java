/*
 * Opens pages by route name. A Builder collects the context, an optional fragment, the route and
 * its parameter map, and build hands them to a RouterWrapper. start then asks Router.createIntent
 * for an intent and launches it through the fragment when one was given, else through the context.
 * ParameterBuilder turns values of any type into the string map that setParams takes, keeping the
 * order they were added in.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bless.router.Router;

import java.util.LinkedHashMap;
import java.util.Map;

/** Opens the page of a route name with its parameters (the page's @RouterParam values). */
public class RouterWrapper {

    private final Context context;
    private final Fragment fragment;
    private final String routerName;
    private final Map<String, String> params;

    private RouterWrapper(Builder builder) {
        this.context = builder.context;
        this.fragment = builder.fragment;
        this.routerName = builder.routerName;
        this.params = builder.params;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context, null);
    }

    public static Builder newBuilder(Fragment fragment) {
        // The fragment must already be attached, because its context is read at this point and not
        // when start runs.
        return new Builder(fragment.getContext(), fragment);
    }

    public static void startActivity(Context context, String routerName) {
        // No parameters are set on this path, so params is still null when start passes it to
        // Router.createIntent.
        newBuilder(context).setRouterName(routerName).build().start();
    }

    /** Starts the page; an unknown route opens nothing. */
    public void start() {
        Intent intent = Router.createIntent(context, routerName, params);
        if (intent == null) {
            return;
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
    }

    public static class Builder {
        private final Context context;
        private final Fragment fragment;
        private String routerName;
        private Map<String, String> params;

        private Builder(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public Builder setRouterName(String routerName) {
            this.routerName = routerName;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            // The map is stored by reference, so later changes to it show up in the wrapper that
            // build creates.
            this.params = params;
            return this;
        }

        public RouterWrapper build() {
            return new RouterWrapper(this);
        }
    }

    /** Route parameters, each value passed as its text. */
    public static class ParameterBuilder {
        private final Map<String, String> params = new LinkedHashMap<>();

        public static ParameterBuilder create() {
            return new ParameterBuilder();
        }

        public ParameterBuilder addParam(String key, Object value) {
            // A null value stays a null entry and does not become the text "null"; for example,
            // addParam("id", 5) stores "5" and addParam("id", null) stores null.
            params.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            // Returns the builder's own map, so an addParam call made after build still changes a
            // map that was already handed on.
            return params;
        }
    }
}
