/*
 * Wires the INI page's list view to its classify adapter once, in the constructor; later item
 * lists go to that same adapter, so callers never set an adapter themselves.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.holder;

import android.view.View;
import android.widget.ListView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultIniClassifyListAdapter;

import java.util.List;

/** The INI page's content: the classify list of the items. */
public class DefaultIniInfoViewHolder {

    public static final int LAYOUT_ID = R.layout.framework_ini_info;

    private final ListView classifyListView;
    private final DefaultIniClassifyListAdapter adapter;

    public DefaultIniInfoViewHolder(View view) {
        classifyListView = view.findViewById(R.id.framework_ini_classify_list);
        adapter = new DefaultIniClassifyListAdapter(view.getContext());
        // The adapter is attached before any items arrive; setClassifyItems only feeds it data.
        classifyListView.setAdapter(adapter);
    }

    /**
     * Gives callers the list view itself, with its adapter already set.
     */
    public ListView getClassifyListView() {
        return classifyListView;
    }

    public void setClassifyItems(List<ClassifyItemEntity<IniInfoEntity>> items) {
        adapter.setClassifyItems(items);
    }
}
