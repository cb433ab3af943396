package com.zendador.cloud.platform.strategy.core.ui.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The INI items under the names of their classes: a row per class name, then a row per item with
 * its value, which the user can edit where the item is writable.
 */
public class DefaultIniClassifyListAdapter extends BaseAdapter {

    private static final int TYPE_CLASSIFY = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<Object> rows = new ArrayList<>();

    public DefaultIniClassifyListAdapter(Context context) {
        this.context = context;
    }

    public void setClassifyItems(List<ClassifyItemEntity<IniInfoEntity>> items) {
        rows.clear();
        for (ClassifyItemEntity<IniInfoEntity> classify : items) {
            rows.add(classify);
            rows.addAll(classify.items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /** A ClassifyItemEntity for a class row, an IniInfoEntity for an item row. */
    public Object getItemObject(int position) {
        return rows.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Whether the list offers writing this item (its value can be edited). */
    public boolean isHasWriteOperation(IniInfoEntity item) {
        return !item.isCannotWrite();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof IniInfoEntity ? TYPE_ITEM : TYPE_CLASSIFY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        if (!(row instanceof IniInfoEntity)) {
            TextView title = (TextView) LayoutInflater.from(context).inflate(R.layout.framework_ini_classify_title, parent, false);
            title.setText(((ClassifyItemEntity<?>) row).classify);
            return title;
        }
        // Each item row gets its own view, so an edit always lands on the item it shows.
        IniInfoEntity item = (IniInfoEntity) row;
        View view = LayoutInflater.from(context).inflate(R.layout.framework_ini_item, parent, false);
        ((TextView) view.findViewById(R.id.framework_ini_item_name)).setText(item.name);
        EditText value = view.findViewById(R.id.framework_ini_item_value);
        value.setText(item.value);
        value.setEnabled(isHasWriteOperation(item));
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.value = s.toString();
            }
        });
        return view;
    }
}
