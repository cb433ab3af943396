package com.zendador.cloud.platform.strategy.core.kit.model;

import java.util.ArrayList;
import java.util.List;

/** A class (group) of items of a classify list: its name and its items in order. */
public class ClassifyItemEntity<T> {

    public final String classify;
    public final List<T> items = new ArrayList<>();

    public ClassifyItemEntity(String classify) {
        this.classify = classify;
    }
}
