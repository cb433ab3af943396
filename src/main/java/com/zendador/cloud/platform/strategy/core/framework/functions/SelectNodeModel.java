package com.zendador.cloud.platform.strategy.core.framework.functions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A node of a selection tree: named children, and at a leaf the entries chosen by the path. */
public class SelectNodeModel {

    private final Map<String, SelectNodeModel> children = new LinkedHashMap<>();
    private List<Object> value;

    /** The child of that name; an empty node (no children, no value) when there is none. */
    public SelectNodeModel getDefaultNode(String name) {
        SelectNodeModel child = children.get(name);
        return child == null ? new SelectNodeModel() : child;
    }

    /** The leaf's entries; null above the leaves. */
    public Object getValue() {
        return value;
    }

    /** Adds the entry under the path of names, making the nodes on the way. */
    void add(Object entry, String... path) {
        SelectNodeModel node = this;
        for (String name : path) {
            SelectNodeModel child = node.children.get(name);
            if (child == null) {
                child = new SelectNodeModel();
                node.children.put(name, child);
            }
            node = child;
        }
        if (node.value == null) {
            node.value = new ArrayList<>();
        }
        node.value.add(entry);
    }
}
