package com.zendador.cloud.platform.strategy.core.framework.functions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A node of a selection tree: named children, and a value at the leaves. A level that does not
 * tell its entries apart holds one default child, which every name finds.
 */
public class SelectNodeModel {

    static final String DEFAULT = "";

    private final Map<String, SelectNodeModel> children = new LinkedHashMap<>();
    private Object value;

    /** The child of the name, else the default child, else an empty node. */
    public SelectNodeModel getDefaultNode(String name) {
        SelectNodeModel child = children.get(name);
        if (child == null) {
            child = children.get(DEFAULT);
        }
        return child == null ? new SelectNodeModel() : child;
    }

    /** The leaf's entries; null for an inner or empty node. */
    public Object getValue() {
        return value;
    }

    SelectNodeModel child(String name) {
        SelectNodeModel child = children.get(name);
        if (child == null) {
            child = new SelectNodeModel();
            children.put(name, child);
        }
        return child;
    }

    void setValue(Object value) {
        this.value = value;
    }
}
