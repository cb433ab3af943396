/*
 * Collects the INI items from a ListView whose adapter is the classify list adapter, optionally
 * verifying each writable value before it is taken. Rows that are not items are skipped, and any
 * other adapter yields an empty list.
 */
package com.zendador.cloud.platform.strategy.core.tools;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultIniClassifyListAdapter;

import java.util.ArrayList;
import java.util.List;

/** Reads the (edited) items back out of a classify list. */
public class ListViewDataParserTools {

    /** Every item row; with verify, each writable item's value is checked against its style first. */
    public static List<IniInfoEntity> parseIniInfos(Context context, boolean verify, ListView listView) throws ItemStyleVerifyTools.VerifyException {
        List<IniInfoEntity> values = new ArrayList<>();
        ListAdapter adapter = listView.getAdapter();
        // Any other adapter, or none at all, leaves the returned list empty.
        if (adapter instanceof DefaultIniClassifyListAdapter) {
            DefaultIniClassifyListAdapter classifyAdapter = (DefaultIniClassifyListAdapter) adapter;
            for (int i = 0; i < classifyAdapter.getCount(); i++) {
                Object row = classifyAdapter.getItemObject(i);
                // Only item rows are taken; any other rows the adapter holds are skipped.
                if (row instanceof IniInfoEntity) {
                    IniInfoEntity item = (IniInfoEntity) row;
                    if (verify && !item.isCannotWrite()) {
                        // The first failing item throws and ends the walk, so no list is returned.
                        // Items marked cannot-write are not checked.
                        ItemStyleVerifyTools.verifyItem(context, item.name, item.style, item.value, item.maxValue, item.minValue);
                    }
                    // The list holds the entities the adapter returned, not copies of them.
                    values.add(item);
                }
            }
        }
        return values;
    }
}
