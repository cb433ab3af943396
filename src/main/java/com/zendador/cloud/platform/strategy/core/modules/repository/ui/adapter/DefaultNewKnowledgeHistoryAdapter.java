package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;

import java.util.ArrayList;
import java.util.List;

/** The recent records, the latest first, and under them the button that clears them. */
public class DefaultNewKnowledgeHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<KnowledgeLogData.KnowledgeLogContentEntity> list = new ArrayList<>();
    private OnClearRecentClickListener onClearRecentClickListener;
    private OnItemListener onItemListener;

    public void setOnClearRecentClickListener(OnClearRecentClickListener onClearRecentClickListener) {
        this.onClearRecentClickListener = onClearRecentClickListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /** null clears. */
    public void setList(List<KnowledgeLogData.KnowledgeLogContentEntity> entries) {
        list.clear();
        if (entries != null) {
            list.addAll(entries);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        if (position == list.size()) {
            text.setText(R.string.repository_clear_recently);
            text.setOnClickListener(v -> {
                if (onClearRecentClickListener != null) {
                    onClearRecentClickListener.onClick(v);
                }
            });
        } else {
            KnowledgeLogData.KnowledgeLogContentEntity entity = list.get(position);
            text.setText(entity.getCyclopedia().getTitle());
            text.setOnClickListener(v -> {
                if (onItemListener != null) {
                    onItemListener.onItemClick(position, entity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.isEmpty() ? 0 : list.size() + 1;
    }

    public interface OnClearRecentClickListener {
        void onClick(View view);
    }

    public abstract static class OnItemListener {
        protected abstract void onItemClick(int position, KnowledgeLogData.KnowledgeLogContentEntity entity);
    }
}
