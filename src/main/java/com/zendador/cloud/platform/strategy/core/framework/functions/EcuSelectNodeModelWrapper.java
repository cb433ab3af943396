package com.zendador.cloud.platform.strategy.core.framework.functions;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ecu.EcuInfoEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The box's ECU configurations as a selection tree: ECU code, then ECU model, then its entries. */
public class EcuSelectNodeModelWrapper {

    public static Node convertEcuInfos(List<EcuInfoEntity> infos) {
        Node root = new Node();
        for (EcuInfoEntity info : infos) {
            root.add(info.ecuCode, info.ecuModel, info);
        }
        return root;
    }

    /** A node of a two-level selection tree; a leaf's value is the list of its entries. */
    public static class Node {

        private final Map<String, Node> children = new LinkedHashMap<>();
        private List<Object> value;

        void add(String first, String second, Object entry) {
            Node leaf = child(first).child(second);
            if (leaf.value == null) {
                leaf.value = new ArrayList<>();
            }
            leaf.value.add(entry);
        }

        private Node child(String name) {
            Node node = children.get(name);
            if (node == null) {
                node = new Node();
                children.put(name, node);
            }
            return node;
        }

        /** The child of that name; an empty node, whose value is null, when there is none. */
        public Node getDefaultNode(String name) {
            Node node = children.get(name);
            return node == null ? new Node() : node;
        }

        public Object getValue() {
            return value;
        }
    }
}
