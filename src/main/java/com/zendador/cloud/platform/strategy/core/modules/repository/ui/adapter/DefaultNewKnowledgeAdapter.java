/*
 * Shows search results, each as its title with the first occurrence of the current keyword in red.
 * addList appends pages below the entries already shown, while setList replaces them. A click
 * reports the entry and its current position to the item listener.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;

import java.util.List;

/** The search results: each entry's title, the keyword in it marked. */
public class DefaultNewKnowledgeAdapter extends KnowledgeTextAdapter<KnowledgeNewData.KnowledgeNewInfoContentEntity> {

    /**
     * An empty keyword marks nothing, and so does setKeyword(null), since isEmpty treats null as
     * empty.
     */
    private String keyword = "";
    private OnItemListener onItemListener;

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Appends the next page of results, unlike setList, which replaces them; a null page still
     * refreshes the list.
     */
    public void addList(List<KnowledgeNewData.KnowledgeNewInfoContentEntity> entries) {
        if (entries != null) {
            list.addAll(entries);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KnowledgeNewData.KnowledgeNewInfoContentEntity entity = list.get(position);
        SpannableString title = new SpannableString(entity.getTitle());
        // indexOf is case-sensitive and finds only the first match. For the title "Brake fluid
        // check" and the keyword "fluid", start is 6 and characters 6 to 11 turn red.
        int start = TextUtils.isEmpty(keyword) ? -1 : entity.getTitle().indexOf(keyword);
        if (start >= 0) {
            title.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) holder.itemView).setText(title);
        // A listener is set on each bind because holders are reused. The position is read at click
        // time, so it reflects any moves since binding.
        holder.itemView.setOnClickListener(v -> {
            if (onItemListener != null) {
                onItemListener.onItemClick(holder.getAdapterPosition(), entity);
            }
        });
    }

    public abstract static class OnItemListener {
        protected abstract void onItemClick(int position, KnowledgeNewData.KnowledgeNewInfoContentEntity entity);
    }
}
