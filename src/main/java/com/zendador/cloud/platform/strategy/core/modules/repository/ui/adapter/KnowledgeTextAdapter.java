/*
 * Base for the knowledge lists. It holds the entries, lays each out as the platform's one-line
 * text item, and counts one row per entry unless a subclass adds rows.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** A list of knowledge entries, one line of text each. */
abstract class KnowledgeTextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Entries are copied in with addAll, so later changes to the caller's list don't reach this
     * one.
     */
    protected final List<T> list = new ArrayList<>();

    /** null clears. */
    public void setList(List<T> entries) {
        list.clear();
        if (entries != null) {
            list.addAll(entries);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // simple_list_item_1 is a TextView, which subclasses cast itemView to. The anonymous
        // subclass is needed because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
