/*
 * Binds the knowledge home layout and switches it between three panels, with show keeping exactly
 * one of them visible. Focus on the search field enters the input state and asks the search
 * listener for past keywords. The editor's search action and the submit button both pass the
 * trimmed text to onSearch. Leaving the results goes home and hands the controller's model to the
 * result listener. Nested helpers wrap the filter spinners, the category tabs, the keyword labels
 * and the empty message, and each one gets its view through its constructor.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl.RepositoryNewControllerImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeAdapter;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeHistoryAdapter;
import com.zendador.support.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The knowledge home's views in three states: the home shows the recent records, input shows the
 * keywords searched before, and the search result shows the vehicle filters, the category tabs
 * and the result pages.
 */
public class RepositoryNewHomePageViewHolder {

    /**
     * The layout whose ids the constructor looks up. A root inflated from another layout would
     * leave those lookups null.
     */
    public static final int LAYOUT_ID = R.layout.repository_new_home_page;

    public enum RepositoryPageState {
        HOME_PAGE_STATE, INPUT_STATE, SEARCH_RESULT_STATE
    }

    public final EditText searchView;
    public final SmartRefreshLayout refreshRepositorySearchResult;
    public final CompatSpinner csBrandCompatSpinner;
    public final CompatSpinner csVehicleSeriesCompatSpinner;
    public final CompatSpinner csVehicleModelCompatSpinner;
    public final SpinnerAdapter brandSpinnerAdapter;
    public final SpinnerAdapter vehicleSeriesSpinnerAdapter;
    public final SpinnerAdapter vehicleModelSpinnerAdapter;
    /** The tabs; one object is both the tab view and its adapter. */
    public final TabIndicator tabIndicatorView;
    public final TabIndicator tabIndicatorAdapter;
    public final View ivRepositoryShowAllTag;
    public final View cslRepositorySearchVehicleInfo;
    /**
     * Set by showTagPopWin and set back to null by that popup's dismiss listener. It is therefore
     * non-null from creation until dismissal.
     */
    public PopupWindow tagPopupWin;
    /**
     * Public, and read by the focus listener. The holder changes it only through show.
     */
    public RepositoryPageState pageState = RepositoryPageState.HOME_PAGE_STATE;
    public final DefaultNewKnowledgeHistoryAdapter historyRepositoryNewHomePageAdapter = new DefaultNewKnowledgeHistoryAdapter();
    public final DefaultNewKnowledgeAdapter searchRepositoryNewHomePageAdapter = new DefaultNewKnowledgeAdapter();
    public final LabelLayout lslRepositorySearchHistoryItem;
    public final EmptyView emptyRepositorySearchResult;

    private final View homePanel;
    private final View inputPanel;
    private final View resultPanel;
    /** The state the input state returns to. */
    private RepositoryPageState stateBeforeInput = RepositoryPageState.HOME_PAGE_STATE;
    private SearchClickListener searchListener;
    private OnSearchResultListener onSearchResultListener;

    public RepositoryNewHomePageViewHolder(View root) {
        searchView = root.findViewById(R.id.repository_search_view);
        refreshRepositorySearchResult = root.findViewById(R.id.repository_search_result_refresh);
        csBrandCompatSpinner = root.findViewById(R.id.repository_brand_spinner);
        csVehicleSeriesCompatSpinner = root.findViewById(R.id.repository_series_spinner);
        csVehicleModelCompatSpinner = root.findViewById(R.id.repository_model_spinner);
        // Each adapter attaches itself to its spinner in its own constructor, so no setAdapter
        // call is needed here.
        brandSpinnerAdapter = new SpinnerAdapter(csBrandCompatSpinner);
        vehicleSeriesSpinnerAdapter = new SpinnerAdapter(csVehicleSeriesCompatSpinner);
        vehicleModelSpinnerAdapter = new SpinnerAdapter(csVehicleModelCompatSpinner);
        tabIndicatorView = new TabIndicator(root.findViewById(R.id.repository_tabs));
        tabIndicatorAdapter = tabIndicatorView;
        ivRepositoryShowAllTag = root.findViewById(R.id.repository_show_all_tag);
        cslRepositorySearchVehicleInfo = root.findViewById(R.id.repository_search_vehicle_info);
        lslRepositorySearchHistoryItem = new LabelLayout(root.findViewById(R.id.repository_search_history_labels));
        emptyRepositorySearchResult = new EmptyView(root.findViewById(R.id.repository_search_result_empty));
        homePanel = root.findViewById(R.id.repository_home_panel);
        inputPanel = root.findViewById(R.id.repository_input_panel);
        resultPanel = root.findViewById(R.id.repository_result_panel);
        // Both lists get a vertical LinearLayoutManager and their adapter here, so callers only
        // need to fill the adapters.
        list(root, R.id.repository_recently_list, historyRepositoryNewHomePageAdapter);
        list(root, R.id.repository_search_result_list, searchRepositoryNewHomePageAdapter);

        // Gaining focus while already in the input state does nothing. This keeps stateBeforeInput
        // from being overwritten with INPUT_STATE, which would leave the page stuck in input on
        // leaving.
        searchView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && pageState != RepositoryPageState.INPUT_STATE) {
                enterSearchState(true);
            }
        });
        // Only the IME search action is consumed. Any other action, or a search with no listener
        // set, returns false and is left to the default handling.
        searchView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                searchListener.onSearch(searchView.getText().toString().trim());
                return true;
            }
            return false;
        });
        // The button fires the search action on the field itself, so keyboard and button searches
        // run the same listener.
        root.findViewById(R.id.repository_search_submit).setOnClickListener(v -> searchView.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    private static void list(View root, int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = root.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(root.getContext()));
        list.setAdapter(adapter);
    }

    public void setSearchListener(SearchClickListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setOnSearchResultListener(OnSearchResultListener onSearchResultListener) {
        this.onSearchResultListener = onSearchResultListener;
    }

    /**
     * pageState changes together with visibility. The two panels not chosen are GONE and take up
     * no layout space.
     */
    private void show(RepositoryPageState state) {
        pageState = state;
        homePanel.setVisibility(state == RepositoryPageState.HOME_PAGE_STATE ? View.VISIBLE : View.GONE);
        inputPanel.setVisibility(state == RepositoryPageState.INPUT_STATE ? View.VISIBLE : View.GONE);
        resultPanel.setVisibility(state == RepositoryPageState.SEARCH_RESULT_STATE ? View.VISIBLE : View.GONE);
    }

    /** Entering shows the keywords searched before; leaving returns to the state before. */
    public void enterSearchState(boolean enter) {
        if (enter) {
            // Records where input was entered from. For example, from SEARCH_RESULT_STATE, leaving
            // input shows the results again rather than home.
            stateBeforeInput = pageState;
            show(RepositoryPageState.INPUT_STATE);
            if (searchListener != null) {
                // Asks for the past keywords each time input is entered. With no listener set, the
                // input panel keeps whatever labels it already had.
                searchListener.getSearchKeyword();
            }
        } else {
            show(stateBeforeInput);
            // Without clearing focus the field would stay focused, and the next tap would not
            // trigger the focus listener again.
            searchView.clearFocus();
        }
    }

    /** Leaving the results returns home, where the recent records may have changed. */
    public void enterSearchResultState(boolean enter) {
        show(enter ? RepositoryPageState.SEARCH_RESULT_STATE : RepositoryPageState.HOME_PAGE_STATE);
        // Focus is cleared in both directions, so the next tap on the field can enter the input
        // state again.
        searchView.clearFocus();
        if (!enter && onSearchResultListener != null) {
            // Only on leaving the results. The model is read through obtain at this moment, which
            // registers the controller if it is not registered yet.
            onSearchResultListener.onSearchResult(RepositoryNewControllerImpl.obtain().$model());
        }
    }

    /** The all-categories button shows while there are categories. */
    public void refreshTab(List<KnowledgeTagData> tagDataList) {
        // A null list and an empty list both hide the button.
        ivRepositoryShowAllTag.setVisibility(tagDataList == null || tagDataList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Each filter back to its one "all" entry. */
    public void addDefaultSpinner(String brand, String series, String model) {
        // Each reset empties its spinner and adds one new entry with the given name and id 0, the
        // int default. No selection listener is called here.
        brandSpinnerAdapter.reset(brand);
        vehicleSeriesSpinnerAdapter.reset(series);
        vehicleModelSpinnerAdapter.reset(model);
    }

    /** A list of all categories; each label carries its index as its tag. */
    public PopupWindow showTagPopWin(Activity activity, List<KnowledgeTagData> tagDataList, View.OnClickListener listener) {
        // Built in code: a white vertical column of padded labels, one for each category, in list
        // order.
        LinearLayout labels = new LinearLayout(activity);
        labels.setOrientation(LinearLayout.VERTICAL);
        labels.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < tagDataList.size(); i++) {
            TextView label = label(activity, tagDataList.get(i).getName());
            // The boxed index lets the listener look the category up in the same list it passed
            // in.
            label.setTag(i);
            label.setOnClickListener(v -> {
                // The caller's listener runs before the popup is closed.
                listener.onClick(v);
                closeTagPopupWin();
            });
            labels.addView(label);
        }
        // The last argument makes the popup focusable. It is created here but not shown; the
        // caller decides where to show it.
        tagPopupWin = new PopupWindow(labels, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Clearing the field on dismiss means a later closeTagPopupWin does nothing instead of
        // dismissing an old popup again.
        tagPopupWin.setOnDismissListener(() -> tagPopupWin = null);
        return tagPopupWin;
    }

    public void closeTagPopupWin() {
        if (tagPopupWin != null) {
            tagPopupWin.dismiss();
        }
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        // 10 dp in pixels. At density 3.0 this gives 30 px on each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        label.setTextColor(Color.DKGRAY);
        label.setText(text);
        return label;
    }

    public interface SearchClickListener {
        void onSearch(String keyword);

        void getSearchKeyword();
    }

    public interface OnSearchResultListener {
        void onSearchResult(RepositoryNewDataModel model);
    }

    /** A spinner whose listener hears every setSelection, also of the same item again. */
    public static class CompatSpinner extends AppCompatSpinner {
        /**
         * Stored here and not passed to super, so the platform's own selection handling never
         * calls it. Only setSelection below does.
         */
        private AdapterView.OnItemSelectedListener listener;

        /**
         * Only the XML inflation constructor exists, so this spinner is created from a layout.
         */
        public CompatSpinner(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public void setSelection(int position) {
            // Selects without animation through the two-argument form. The listener call follows,
            // so it fires even when the position is already selected.
            super.setSelection(position, false);
            // The count check skips positions past the end. For example, 0 on an empty adapter
            // gives no callback. getSelectedView can be null before the spinner has been laid out.
            if (listener != null && position < getCount()) {
                listener.onItemSelected(this, getSelectedView(), position, getItemIdAtPosition(position));
            }
        }
    }

    /** The filter entries; the chosen one is marked in the drop-down. */
    public static class SpinnerAdapter extends ArrayAdapter<KnowledgeDfData> {
        /**
         * The same list ArrayAdapter holds, so getObjects returns the live entries. Changing that
         * list directly does not notify the spinner.
         */
        private final List<KnowledgeDfData> objects;
        private KnowledgeDfData select;

        SpinnerAdapter(AppCompatSpinner spinner) {
            this(spinner, new ArrayList<>());
        }

        private SpinnerAdapter(AppCompatSpinner spinner, List<KnowledgeDfData> objects) {
            // simple_spinner_item shows each entry's toString, which is its vehicleName.
            super(spinner.getContext(), android.R.layout.simple_spinner_item, objects);
            this.objects = objects;
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(this);
        }

        public List<KnowledgeDfData> getObjects() {
            return objects;
        }

        public void setSelect(KnowledgeDfData select) {
            this.select = select;
        }

        void reset(String allName) {
            // clear bypasses the adapter, but the add that follows notifies the change. The
            // spinner ends with exactly one entry.
            objects.clear();
            KnowledgeDfData all = new KnowledgeDfData();
            all.setVehicleName(allName);
            add(all);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            // Compares by identity. Only the exact object passed to setSelect is marked, never an
            // equal-looking entry from a newer list.
            view.setBackgroundColor(getItem(position) == select ? Color.LTGRAY : Color.TRANSPARENT);
            return view;
        }
    }

    /** The category tabs; the current one is marked. */
    public static class TabIndicator {
        /**
         * Public, and replaced wholesale by update rather than copied. A null list becomes a new
         * empty one.
         */
        public List<KnowledgeTagData> tabTypeList = new ArrayList<>();
        private final LinearLayout tabs;
        private int current;
        private OnItemSelectListener listener;

        /**
         * The tabs are created inside the given container, which update empties each time.
         */
        TabIndicator(LinearLayout tabs) {
            this.tabs = tabs;
        }

        public void setOnItemSelectListener(OnItemSelectListener listener) {
            this.listener = listener;
        }

        /** New tabs keep the current index. */
        public void update(List<KnowledgeTagData> tagDataList) {
            tabTypeList = tagDataList == null ? new ArrayList<>() : tagDataList;
            tabs.removeAllViews();
            for (int i = 0; i < tabTypeList.size(); i++) {
                int position = i;
                TextView tab = label(tabs.getContext(), tabTypeList.get(i).getName());
                tab.setOnClickListener(v -> setCurrentItem(position));
                tabs.addView(tab);
            }
            // current is not reset. If the new list is shorter, for example current 4 with three
            // new tabs, no tab is marked until setCurrentItem is called.
            mark();
        }

        public void setCurrentItem(int position) {
            // The old index goes to the listener, so it can tell which tab was left.
            int old = current;
            current = position;
            mark();
            if (listener != null) {
                // getChildAt returns null for a position that has no tab, and the listener still
                // runs with that null view.
                listener.onItemSelect(tabs.getChildAt(position), position, old);
            }
        }

        private void mark() {
            // Every child is a TextView made by update, which the cast below depends on.
            for (int i = 0; i < tabs.getChildCount(); i++) {
                ((TextView) tabs.getChildAt(i)).setTextColor(i == current ? Color.BLUE : Color.DKGRAY);
            }
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(View view, int position, int oldPosition);
    }

    /** The keywords searched before as labels. */
    public static class LabelLayout {
        private final LinearLayout labels;
        private View.OnClickListener onItemTextViewClickListener;

        LabelLayout(LinearLayout labels) {
            this.labels = labels;
        }

        public void setOnItemTextViewClickListener(View.OnClickListener listener) {
            this.onItemTextViewClickListener = listener;
        }

        /** Shows the texts; the labels here are never selectable: a tap hands the label on. */
        public void setLabels(List<String> texts, boolean selectable) {
            labels.removeAllViews();
            // The labels carry no tag. The listener receives the tapped TextView and can read its
            // text.
            for (String text : texts) {
                TextView label = label(labels.getContext(), text);
                // The listener is read at tap time, so setting it after setLabels still takes
                // effect.
                label.setOnClickListener(v -> {
                    if (onItemTextViewClickListener != null) {
                        onItemTextViewClickListener.onClick(v);
                    }
                });
                labels.addView(label);
            }
        }
    }

    /** The message shown in place of an empty list. */
    public static class EmptyView {
        private final TextView view;

        EmptyView(TextView view) {
            this.view = view;
        }

        public void isEmpty(int count, String message, @DrawableRes int icon) {
            // Only the visibility depends on count. The text and icon are set on every call, and
            // an icon of 0 removes the top drawable.
            view.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            view.setText(message);
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }
}
