/*
 * Shows recent records as titles, followed by one extra row that clears them. The extra row exists
 * only when there is at least one record. Each row routes its click to the clear listener or, for
 * a record row, to the item listener together with its record.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;


/** The recent records, the latest first, and under them the button that clears them. */
public class DefaultNewKnowledgeHistoryAdapter extends KnowledgeTextAdapter<KnowledgeLogData.KnowledgeLogContentEntity> {

    private OnClearRecentClickListener onClearRecentClickListener;
    private OnItemListener onItemListener;

    public void setOnClearRecentClickListener(OnClearRecentClickListener onClearRecentClickListener) {
        this.onClearRecentClickListener = onClearRecentClickListener;
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        // The row after the last record is the clear button, which getItemCount adds.
        if (position == list.size()) {
            text.setText(R.string.repository_clear_recently);
            // Both branches set a listener because a recycled holder would otherwise keep the
            // listener of the other kind of row.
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
                    // The position captured at bind time is reported, not the position at click
                    // time.
                    onItemListener.onItemClick(position, entity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Three records give four rows, the fourth being the clear button; no records give no
        // rows, so there is no button either.
        return list.isEmpty() ? 0 : list.size() + 1;
    }

    public interface OnClearRecentClickListener {
        void onClick(View view);
    }

    public abstract static class OnItemListener {
        protected abstract void onItemClick(int position, KnowledgeLogData.KnowledgeLogContentEntity entity);
    }
}
