/*
 * The owner sets the description and hands over the tab list. showTabList rebuilds the TabLayout
 * on every call and swaps a fragment into the content container when a tab is selected. Every
 * transaction replaces into the same container, so only one tab's fragment is present at a time.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultDtcKnowledgeTabEntity;

import java.util.List;

/**
 * A DTC's description above its knowledge tabs; the chosen tab's text shows in a fragment of the
 * page's child fragment manager. Without tabs a note says there is no knowledge.
 */
public class AuxDiagnosisDetailViewHolder {

    private final TextView descView;
    private final TabLayout tabLayout;
    private final TextView emptyView;
    private final FragmentManager fragmentManager;

    public AuxDiagnosisDetailViewHolder(View content, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        descView = content.findViewById(R.id.aux_dtc_detail_desc);
        tabLayout = content.findViewById(R.id.aux_dtc_detail_tabs);
        emptyView = content.findViewById(R.id.aux_dtc_detail_empty);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    /** Both modes show the same tabs; null or none shows the note. */
    public void showTabList(boolean isDtcAux, List<DefaultDtcKnowledgeTabEntity> tabList) {
        boolean empty = tabList == null || tabList.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        tabLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The old listener captured the previous list, so it is dropped before the tabs change;
        // otherwise a selection could index into stale data.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        if (empty) {
            return;
        }
        // The listener is attached before any tab is added. TabLayout selects the first tab added
        // to an empty layout, which fires onTabSelected and shows the first tab's text without a
        // tap.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position equals the list index because tabs are added in list order.
                // commitAllowingStateLoss avoids an exception when this runs after the host saved
                // its state, but that transaction may then be lost on restore.
                fragmentManager.beginTransaction()
                        .replace(R.id.aux_dtc_detail_content, TabFragment.of(tabList.get(tab.getPosition()).content))
                        .commitAllowingStateLoss();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (DefaultDtcKnowledgeTabEntity tab : tabList) {
            tabLayout.addTab(tabLayout.newTab().setText(tab.title));
        }
    }

    /** One tab's text. */
    public static class TabFragment extends Fragment {

        /**
         * The text goes into the arguments bundle rather than a field, because the framework
         * recreates fragments with the no-argument constructor and restores only the arguments.
         */
        static TabFragment of(String content) {
            TabFragment fragment = new TabFragment();
            Bundle arguments = new Bundle();
            arguments.putString("content", content);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The root of simple_list_item_1 is a TextView, which is why this cast holds.
            TextView text = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, container, false);
            text.setText(getArguments().getString("content"));
            return text;
        }
    }
}
