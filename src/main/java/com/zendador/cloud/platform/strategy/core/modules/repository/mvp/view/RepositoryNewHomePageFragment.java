/*
 * Drives the knowledge repository home page: a search box with keyword history and recent browsing
 * records, and a result list filtered by cascading brand, series and model spinners and by
 * category tabs. User actions write filters into the presenter's requestEntity and call presenter
 * searches. The presenter answers through the View callbacks such as showBrandsList and
 * showSearchResultList. These rebuild adapters and select spinner items, and selection changes
 * fire the listeners set up in onContentLayoutCreated. A route-supplied dtcCode starts a search at
 * once and preselects the vehicle from the car box model until a model is picked by hand. Category
 * state is shared through the data model held by the repositoryNewController, fetched anew on each
 * use.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.kit.tools.StringUtils;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.RmiRepositoryNewController;
import com.zendador.cloud.platform.strategy.core.modules.repository.holder.RepositoryNewHomePageViewHolder;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultNewRepositoryHomePageFunction;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.presenter.DefaultRepositoryNewHomePagePresenterImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeAdapter;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.adapter.DefaultNewKnowledgeHistoryAdapter;
import com.zendador.cloud.platform.strategy.core.tools.SoftKeyBoardListenerHelper;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.zendador.support.smart.refresh.layout.api.RefreshLayout;
import com.zendador.support.smart.refresh.layout.constant.RefreshState;
import com.zendador.support.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The presenter is bound through the annotation. The fragment serves both as the presenter's View
 * and as the refresh layout's listener for pull-to-refresh and load-more.
 */
@RequiresPresenter(DefaultRepositoryNewHomePagePresenterImpl.class)
public class RepositoryNewHomePageFragment
        extends DefaultTitleBarFragment<DefaultRepositoryNewHomePagePresenterImpl, RepositoryNewDataModel>
        implements IDefaultNewRepositoryHomePageFunction.View , OnRefreshLoadMoreListener {


    /**
     * Set only by jumpWithDtcCode and never cleared here. While true and dtcCode is non-empty,
     * searches take vehicle filters from the car box, and isBackPressed returns true in every
     * state but input.
     */
    private boolean mIsWithKeyword = false;
    /**
     * One-shot guard raised by setDefaultSearchRequestTag, so the next tab selection event only
     * clears it instead of starting a search; the code that raises it starts its own search.
     */
    private boolean mIsDefaultSearchRequestTag = false;

    private RepositoryNewHomePageViewHolder viewHolder;

    /**
     * Filled from the route by Router.inject in onCreate. A non-empty value opens the page
     * straight into a search for this code, and it is set to null once the user picks a vehicle
     * model.
     */
    @RouterParam("dtcCode")
    public String dtcCode;

    /**
     * Maps the client function mode to the string passed to searchByBrand: Assembly mode sends the
     * assembly value, every other mode the vehicle value.
     */
    public enum RepositoryClientType {

        Assembly("assembly_type"),

        Vehicle("vehicle");

        private final String value;

        RepositoryClientType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so dtcCode is already set when the base class's
        // creation steps run.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int onBindContentLayoutId() {
        return RepositoryNewHomePageViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {

        getTitleBar().setTitle(R.string.repository_home_page_knowledge_ball);
        getTitleBar().setTitleGravity(TitleBar.TitleGravity.CENTER);

        ViewGroup mParentView = (ViewGroup) getFragmentContent().getParent();
        mParentView.setBackgroundColor(Color.TRANSPARENT);

        viewHolder = new RepositoryNewHomePageViewHolder(contentLayout);
        // Both a typed search and a picked keyword mirror the keyword into the search box and go
        // through showSearchResultView; the keyword history request is forwarded to the presenter.
        viewHolder.setSearchListener(new RepositoryNewHomePageViewHolder.SearchClickListener() {
            @Override
            public void onSearch(String keyword) {
                viewHolder.searchView.setText(keyword);
                showSearchResultView(keyword);
            }

            @Override
            public void getSearchKeyword() {
                getPresenter().getSearchKeyword();
            }
        });

        viewHolder.refreshRepositorySearchResult.setOnRefreshListener(this);
        viewHolder.refreshRepositorySearchResult.setOnLoadMoreListener(this);
        // First step of the vehicle cascade: a brand pick marks the item in the adapter, stores
        // its name as the brand filter and asks the presenter for that brand's series by id.
        viewHolder.csBrandCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                KnowledgeDfData knowledgeDfData = (KnowledgeDfData) adapterView.getSelectedItem();
                viewHolder.brandSpinnerAdapter.setSelect(knowledgeDfData);
                getPresenter().requestEntity.setVehicleBrand(knowledgeDfData.getVehicleName());
                getPresenter().searchBySeries(knowledgeDfData.getId()+"");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        viewHolder.csVehicleSeriesCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                KnowledgeDfData knowledgeDfData = (KnowledgeDfData) adapterView.getSelectedItem();

                viewHolder.vehicleSeriesSpinnerAdapter.setSelect(knowledgeDfData);
                getPresenter().requestEntity.setVehicleSeries(knowledgeDfData.getVehicleName());

                // Both spinners are read again because the model request needs the brand id as
                // well. If either has no selection, the series name is still stored but no model
                // request is made.
                KnowledgeDfData brandDfData = (KnowledgeDfData) viewHolder.csBrandCompatSpinner.getSelectedItem();
                KnowledgeDfData seriesDfData = (KnowledgeDfData) viewHolder.csVehicleSeriesCompatSpinner.getSelectedItem();
                if (Check.isNull(brandDfData) || Check.isNull(seriesDfData)) {
                    return;
                }

                getPresenter().searchByModel(brandDfData.getId() + "", seriesDfData.getId() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        viewHolder.csVehicleModelCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking a model ends the cascade. dtcCode is dropped, so later brand, series and
                // model lists select their first entry instead of matching the car box vehicle.
                // The tab is then reset to the default category and the first page is searched.
                KnowledgeDfData model = (KnowledgeDfData) adapterView.getSelectedItem();
                viewHolder.vehicleModelSpinnerAdapter.setSelect(model);
                getPresenter().requestEntity.setVehicleModel(model.getVehicleName());
                if (!StringUtils.isEmpty(dtcCode)) {
                    dtcCode = null;
                }
                setDefaultSearchRequestTag();
                screeningConditionSearch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each tab change stores the tab's category in the shared data model and the request. A
        // search runs only for a real change made while the guard is off; otherwise the guard is
        // cleared. For example, with the guard set a move from 0 to 2 only clears it, and a later
        // move from 2 to 1 searches.
        viewHolder.tabIndicatorView.setOnItemSelectListener((view, position, old) -> {
            RepositoryNewDataModel dataModel = ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
            dataModel.setCurrentTagData(dataModel.getTagDataList().get(position));
            // The id comes from the adapter's tab list while the tag data comes from the model's
            // list at the same position, so both lists are expected to line up.
            getPresenter().requestEntity.setCyclopediaId(viewHolder.tabIndicatorAdapter.tabTypeList.get(position).getId()+"");
            if (position != old && !mIsDefaultSearchRequestTag) {
                screeningConditionSearch();
            } else {
                mIsDefaultSearchRequestTag = false;
            }

        });

        // Toggles the full tag popup: a tap closes an open popup, otherwise opens one below the
        // vehicle info bar; nothing happens when no tags are loaded.
        viewHolder.ivRepositoryShowAllTag.setOnClickListener(v -> {
            RepositoryNewDataModel dataModel = ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();
            List<KnowledgeTagData> tagDataList = dataModel.getTagDataList();
            if (tagDataList != null && tagDataList.size() > 0) {
                if (null != viewHolder.tagPopupWin) {
                    viewHolder.closeTagPopupWin();
                } else {
                    viewHolder.showTagPopWin(Objects.requireNonNull(getActivity()), tagDataList,v1 -> {

                        // Each popup item carries its list position as its view tag. The pick
                        // updates the request and the data model, then moves the tab indicator to
                        // that position.
                        int position = (int) v1.getTag();

                        KnowledgeTagData tagData = tagDataList.get(position);

                        getPresenter().requestEntity.setCyclopediaId(String.valueOf(tagData.getId()));

                        dataModel.setCurrentTagData(tagData);

                        viewHolder.tabIndicatorView.setCurrentItem(position);
                    }).showAsDropDown(viewHolder.cslRepositorySearchVehicleInfo);
                }
            }
        });

        // 监听软件盘弹放
        new SoftKeyBoardListenerHelper(getActivity()).setListener(new SoftKeyBoardListenerHelper.OnSoftKeyBoardChangeListener() {

            // Any keyboard appearance outside the input state switches the page into the search
            // state.
            @Override
            public void keyBoardShow(int height) {
                if (viewHolder.pageState != RepositoryNewHomePageViewHolder.RepositoryPageState.INPUT_STATE) {
                    viewHolder.enterSearchState(true);
                }
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });


        viewHolder.historyRepositoryNewHomePageAdapter.setOnClearRecentClickListener(new DefaultNewKnowledgeHistoryAdapter.OnClearRecentClickListener() {
            @Override
            public void onClick(View view) {
                // 清空最近记录
                getPresenter().clearRecentlyRecord();
            }
        });


        // 搜索结果点击事件
        viewHolder.searchRepositoryNewHomePageAdapter.setOnItemListener(new DefaultNewKnowledgeAdapter.OnItemListener() {
            @Override
            protected void onItemClick(int position, KnowledgeNewData.KnowledgeNewInfoContentEntity entity) {
                // Marks the detail open as coming from search results rather than history before
                // navigating.
                RmiRepositoryNewController controller = (RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController");
                controller.getDataModel().execute().setClickHistory(false);
                clickItem(entity.getId());
            }
        });

        // 最近历史记录
        viewHolder.historyRepositoryNewHomePageAdapter.setOnItemListener(new DefaultNewKnowledgeHistoryAdapter.OnItemListener() {
            @Override
            protected void onItemClick(int position, KnowledgeLogData.KnowledgeLogContentEntity entity) {
                // History entries wrap the item, so its id is taken from the nested cyclopedia
                // object and the open is flagged as from history.
                RmiRepositoryNewController controller = (RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController");
                controller.getDataModel().execute().setClickHistory(true);
                clickItem(entity.getCyclopedia().getId());
            }
        });

        // 需要添加最近记录时，重新加载最近记录
        viewHolder.setOnSearchResultListener(model -> {
            // The flag is cleared before reloading, so a later callback with the same model does
            // not reload the history again.
            if (model.isAddRecentlyRecord()) {
                model.setAddRecentlyRecord(false);
                getPresenter().searchRecentlyData("");
            }
        });

    }



    /**
     * Runs on every display. Without a dtcCode it loads the recent browsing list, otherwise it
     * searches for the code; because picking a model nulls dtcCode, later displays fall back to
     * loading recents.
     */
    @Override
    protected void onDisplay() {
        if (StringUtils.isEmpty(dtcCode)) {
            getPresenter().searchRecentlyData("");
        } else {
            jumpWithDtcCode(dtcCode);
        }
    }

    /**
     * Renders a search reply. Tabs come from the first list entry's category types and its item
     * list feeds the adapter. Nothing is drawn when there is no current data or the list is empty,
     * but the refresh or load indicator is still finished at the end.
     */
    @Override
    public void showSearchResultList(RepositoryNewDataModel dataModel) {
        if (dataModel.getCurrentKnowledgeData() != null) {

            List<KnowledgeNewData.KnowledgeNewInfoListEntity> resultLists = dataModel.getCurrentKnowledgeData().getList();

            if (null == resultLists || resultLists.size() <= 0) {

            } else {

                List<KnowledgeTagData> tagDataList = resultLists.get(0).getCyclopediaTypes();

                showKnowledgeTabList(tagDataList);
                dataModel.setTagDataList(tagDataList);
                viewHolder.tabIndicatorView.setCurrentItem(dataModel.getCurrentTagIndex());

                viewHolder.refreshTab(dataModel.getTagDataList());

                List<KnowledgeNewData.KnowledgeNewInfoContentEntity> knowledgeNewInfoList = resultLists.get(0).getCyclopediList();
                // An empty page is handled by how it was requested. A pull-to-refresh or plain
                // search shows a toast and the empty view and clears the list. A load-more beyond
                // page 1 only toasts that there is no more, and a load-more at page 1 or below
                // clears the list.
                if (null == knowledgeNewInfoList
                        || knowledgeNewInfoList.size() <= 0) {

                    viewHolder.searchRepositoryNewHomePageAdapter.setKeyword("");

                    if (isRefreshing()) {

                        getUiHelper().showToast(getString(R.string.repository_search_result_is_empty));

                        viewHolder.emptyRepositorySearchResult.isEmpty(0,
                                getString(R.string.server_code_message_no_data),
                                R.drawable.icon_repository_empty);
                        viewHolder.searchRepositoryNewHomePageAdapter.setList(null);
                    } else if (isLoading()) {

                        int currentPage = dataModel.getCurrentKnowledgeData().getCurPage();

                        if (currentPage > 1) {
                            getUiHelper().showToast(getString(R.string.repository_home_page_search_result_loading_no_data));
                        } else {
                            viewHolder.searchRepositoryNewHomePageAdapter.setList(null);
                        }

                    } else {

                        getUiHelper().showToast(getString(R.string.repository_search_result_is_empty));

                        viewHolder.emptyRepositorySearchResult.isEmpty(0,
                                getString(R.string.server_code_message_no_data),
                                R.drawable.icon_repository_empty);
                        viewHolder.searchRepositoryNewHomePageAdapter.setList(null);
                    }
                } else {
                    // The reply's current page is stored in the request, and onLoadMore reuses it
                    // unchanged. For example, a reply with curPage 2 stores 2, and the next
                    // load-more request goes out with page 2.
                    int currentPage = dataModel.getCurrentKnowledgeData().getCurPage();

                    // The search text becomes the adapter's keyword, empty when the box has no
                    // text.
                    viewHolder.searchRepositoryNewHomePageAdapter.setKeyword(viewHolder.searchView.getText() == null
                            ? ""
                            : viewHolder.searchView.getText().toString());

                    // set page for load data
                    getPresenter().requestEntity.setPage(currentPage);

                    // Load-more appends to the shown items; any other reply replaces them.
                    if (isLoading()) {
                        viewHolder.searchRepositoryNewHomePageAdapter.addList(knowledgeNewInfoList);
                    } else {
                        viewHolder.searchRepositoryNewHomePageAdapter.setList(knowledgeNewInfoList);
                    }

                    // The empty view receives the item count, which in this branch is always above
                    // zero.
                    viewHolder.emptyRepositorySearchResult.isEmpty(knowledgeNewInfoList.size(),
                            getString(R.string.server_code_message_no_data),
                            R.drawable.icon_repository_empty);

                }
            }
        }

        finishRefresh();
    }

    /**
     * Shows the browsing history; a missing history object and empty content both clear the list.
     */
    @Override
    public void showSearchRecently(RepositoryNewDataModel dataModel) {

        if (dataModel.getBrowHistoryKnowledgeData() != null) {
            List<KnowledgeLogData.KnowledgeLogContentEntity> content = dataModel.getBrowHistoryKnowledgeData().getContent();
            if (null != content && content.size() > 0) {
                viewHolder.historyRepositoryNewHomePageAdapter.setList(content);
            } else {
                viewHolder.historyRepositoryNewHomePageAdapter.setList(null);
            }
        } else {
            viewHolder.historyRepositoryNewHomePageAdapter.setList(null);
        }

    }

    @Override
    public void showKnowledgeTabList(List<KnowledgeTagData> tagDataList) {
        viewHolder.tabIndicatorAdapter.update(tagDataList);
    }

    @Override
    public void showSearchKeyword(List<SearchNewHistoryEntiy> list) {
        // Does nothing when the label view is absent or the list is empty, keeping any labels
        // already shown.
        if (viewHolder.lslRepositorySearchHistoryItem == null || list.size() <= 0)
            return;
        List<String> keywordlist = new ArrayList<>();
        for (SearchNewHistoryEntiy searchHistoryEntiy : list) {
            keywordlist.add(searchHistoryEntiy.getHis_keyword());
        }

        // Tapping a history label reruns that keyword exactly as a typed search would.
        viewHolder.lslRepositorySearchHistoryItem.setOnItemTextViewClickListener(v -> {
            String keyword = ((TextView) v).getText().toString();
            viewHolder.searchView.setText(keyword);
            showSearchResultView(keyword);
        });

        viewHolder.lslRepositorySearchHistoryItem.setLabels(keywordlist, false);
    }

    /**
     * Starts a fresh filtered search for the keyword. Vehicle filters come from the car box only
     * when the page was opened with a dtcCode that is still set; otherwise all three are reset to
     * the all entries and placeholders go into the spinners. Then the page switches to the result
     * state, the tab resets to the default category, and the brand list is requested.
     */
    @Override
    public void showSearchResultView(String keyword) {

        hideInputKey();

        String brand;
        String series;
        String modelName;

        if (mIsWithKeyword && !StringUtils.isEmpty(dtcCode)) {
            CarBoxDataModel dataModel = ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).$model();
            brand = dataModel.getVehicleInfo().vehicleBrand;
            series = dataModel.getVehicleInfo().vehicleSeries;
            modelName = dataModel.getVehicleInfo().vehicleModel;
        } else {

            brand = getResources().getString(R.string.repository_home_page_all_brand);
            series = getResources().getString(R.string.repository_home_page_all_vehicle_series);
            modelName = getResources().getString(R.string.repository_home_page_all_vehicle_model);

            // 赋默认值
            if (getPresenter().requestEntity != null) {
                getPresenter().requestEntity.setVehicleBrand(brand);
                getPresenter().requestEntity.setVehicleSeries(series);
                getPresenter().requestEntity.setVehicleModel(modelName);
            }

            viewHolder.addDefaultSpinner(brand, series, modelName);

        }

        // The chosen names go to the presenter to build the request in both branches.
        getPresenter().createRequestEntity(brand, series, modelName);

        if (viewHolder.pageState != RepositoryNewHomePageViewHolder.RepositoryPageState.SEARCH_RESULT_STATE) {
            viewHolder.enterSearchResultState(true);
        }

        setDefaultSearchRequestTag();

        String clientType = BoxClientConfig.getInstance().getClientFunctionMode() == ClientFunctionMode.Assembly
                ? RepositoryClientType.Assembly.getValue()
                : RepositoryClientType.Vehicle.getValue();

        getPresenter().searchByBrand(clientType);

    }

    /**
     * Ends whichever indicator is active; outside the Refreshing and Loading states it does
     * nothing.
     */
    @Override
    public void finishRefresh() {
        if (isLoading())
            viewHolder.refreshRepositorySearchResult.finishLoadMore();

        if (isRefreshing())
            viewHolder.refreshRepositorySearchResult.finishRefresh();
    }

    /**
     * Reads the refresh layout state directly; showSearchResultList uses this and isLoading to
     * tell pull-to-refresh replies from load-more replies.
     */
    @Override
    public boolean isRefreshing() {
        return viewHolder.refreshRepositorySearchResult.getState() == RefreshState.Refreshing;
    }


    @Override
    public boolean isLoading() {
        return viewHolder.refreshRepositorySearchResult.getState() == RefreshState.Loading;
    }

    /**
     * Rebuilds the brand spinner with an all-brands entry at index 0 followed by the reply. With a
     * dtcCode, the entry whose name equals the request's brand is selected, and if none matches
     * the selection is left unchanged. Without one, index 0 is selected.
     */
    @Override
    public void showBrandsList(List<KnowledgeDfData> brands) {
        viewHolder.brandSpinnerAdapter.getObjects().clear();

        KnowledgeDfData knowledgeDfData = new KnowledgeDfData();
        knowledgeDfData.setVehicleName(mView.getResources().getString(R.string.repository_home_page_all_brand));

        // A non-empty reply gets the placeholder put straight into the backing list before addAll;
        // an empty or missing reply leaves the placeholder as the only entry.
        if (!Check.isEmpty(brands)){
            viewHolder.brandSpinnerAdapter.getObjects().add(knowledgeDfData);
            viewHolder.brandSpinnerAdapter.addAll(brands);
        }else {
            viewHolder.brandSpinnerAdapter.add(knowledgeDfData);
        }

        if (!Check.isEmpty(dtcCode)) {

            List<KnowledgeDfData> brandData = viewHolder.brandSpinnerAdapter.getObjects();

            if (brandData == null) {
                return;
            }

            for (int i = 0; i < brandData.size(); i++) {
                // Matching compares names, so the first entry with an equal name wins.
                if (brandData.get(i).getVehicleName().equals(getPresenter().requestEntity.getVehicleBrand())) {
                    viewHolder.csBrandCompatSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            viewHolder.csBrandCompatSpinner.setSelection(0);
        }
    }

    /**
     * Same rebuild as the brand list, except that the placeholder also becomes the adapter's
     * marked item.
     */
    @Override
    public void showSeriesList(List<KnowledgeDfData> seriesDfData) {

        // The marked item is first set to the current selection, then replaced by the new
        // placeholder before the list is refilled.
        viewHolder.vehicleSeriesSpinnerAdapter.setSelect((KnowledgeDfData) viewHolder.csVehicleSeriesCompatSpinner.getSelectedItem());
        viewHolder.vehicleSeriesSpinnerAdapter.getObjects().clear();

        KnowledgeDfData knowledgeDfData = new KnowledgeDfData();
        knowledgeDfData.setVehicleName(mView.getResources().getString(R.string.repository_home_page_all_vehicle_series));


        viewHolder.vehicleSeriesSpinnerAdapter.setSelect(knowledgeDfData);
        if (!Check.isEmpty(seriesDfData)){
            viewHolder.vehicleSeriesSpinnerAdapter.getObjects().add(knowledgeDfData);
            viewHolder.vehicleSeriesSpinnerAdapter.addAll(seriesDfData);
        }else {
            viewHolder.vehicleSeriesSpinnerAdapter.add(knowledgeDfData);
        }

        if (!Check.isEmpty(dtcCode)) {

            List<KnowledgeDfData> seriesData = viewHolder.vehicleSeriesSpinnerAdapter.getObjects();

            if (seriesData == null)
                return;

            // Unlike the brand list, series matching uses the car box vehicle series, not the name
            // stored in the request.
            CarBoxDataModel dataModel = ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).$model();
            for (int i = 0; i < seriesData.size(); i++) {
                if (seriesData.get(i).getVehicleName().equals(dataModel.getVehicleInfo().vehicleSeries)) {
                    viewHolder.csVehicleSeriesCompatSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            viewHolder.csVehicleSeriesCompatSpinner.setSelection(0);
        }
    }

    /**
     * Mirrors showSeriesList for models, matching the car box vehicle model when a dtcCode is set
     * and otherwise selecting index 0.
     */
    @Override
    public void showVehicleModelList(List<KnowledgeDfData> modelList) {
        viewHolder.vehicleModelSpinnerAdapter.setSelect((KnowledgeDfData) viewHolder.csVehicleModelCompatSpinner.getSelectedItem());
        viewHolder.vehicleModelSpinnerAdapter.getObjects().clear();

        KnowledgeDfData knowledgeDfData = new KnowledgeDfData();
        knowledgeDfData.setVehicleName(mView.getResources().getString(R.string.repository_home_page_all_vehicle_model));


        viewHolder.vehicleModelSpinnerAdapter.setSelect(knowledgeDfData);
        if (!Check.isEmpty(modelList)){
            viewHolder.vehicleModelSpinnerAdapter.getObjects().add(knowledgeDfData);
            viewHolder.vehicleModelSpinnerAdapter.addAll(modelList);
        }else {
            viewHolder.vehicleModelSpinnerAdapter.add(knowledgeDfData);
        }


        if (!Check.isEmpty(dtcCode)) {

            List<KnowledgeDfData> modelDataList = viewHolder.vehicleModelSpinnerAdapter.getObjects();

            if (modelDataList == null)
                return;

            CarBoxDataModel dataModel = ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).$model();
            for (int i = 0; i < modelDataList.size(); i++) {
                if (modelDataList.get(i).getVehicleName().equals(dataModel.getVehicleInfo().vehicleModel)) {
                    viewHolder.csVehicleModelCompatSpinner.setSelection(i);
                    break;
                }
            }
        } else {
            viewHolder.csVehicleModelCompatSpinner.setSelection(0);
        }

    }

    /**
     * Clears the shown history only when the model reports success; a failure leaves the list as
     * it is and shows no toast.
     */
    @Override
    public void clearRecentlyHistory(RepositoryNewDataModel model) {
        if (model.getSuccessful()){
            getUiHelper().showToast(getString(R.string.repository_clear_history_success));
            viewHolder.historyRepositoryNewHomePageAdapter.setList(null);
        }
    }

    /**
     * Pull-to-refresh restarts from page 0 with the current filters and search text.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPresenter().requestEntity.setRefresh(true);
        screeningConditionSearch();
    }

    /**
     * Load-more keeps the page stored from the last reply instead of resetting it. Both this path
     * and pull-to-refresh set the refresh flag on the request.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getPresenter().requestEntity.setRefresh(true);
        getPresenter().searchRepositoryData(viewHolder.searchView.getText() == null
                ? ""
                : viewHolder.searchView.getText().toString());
    }

    /**
     * Resets the category filter to id 0 and, when tags are loaded, makes the first tag current in
     * the shared model. It then raises the guard, so the next tab selection event does not search.
     */
    private void setDefaultSearchRequestTag() {
        RepositoryNewDataModel dataModel = ((RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController")).getDataModel().execute();

        List<KnowledgeTagData> tagDataList = dataModel.getTagDataList();

        if (tagDataList != null && tagDataList.size() > 0) {
            dataModel.setCurrentTagData(dataModel.getTagDataList().get(0));
        }
        getPresenter().requestEntity.setCyclopediaId("0");
        mIsDefaultSearchRequestTag = true;
    }

    /**
     * Opens the page in keyword mode. mIsWithKeyword stays true for the fragment's life, changing
     * how later searches pick filters and how back presses are handled.
     */
    private void jumpWithDtcCode(String datail) {
        mIsWithKeyword = true;

        viewHolder.searchView.setText(datail);

        showSearchResultView(datail);
    }

    /**
     * The id travels through the shared controller model rather than as a route parameter, so it
     * must be set before the detail activity starts.
     */
    private void clickItem(int id) {

        String routerPath = "repository$item_detail";

        RmiRepositoryNewController controller = (RmiRepositoryNewController) ControllerSupportWrapper.getController("repositoryNewController");
        controller.$model().setClickItemId(id);

        Router.startActivity(getContext(), routerPath);
    }

    /**
     * peekDecorView returns null when the window has no decor yet, and then the keyboard is left
     * alone. requireNonNull throws if the fragment has no activity.
     */
    protected void hideInputKey() {
        FragmentActivity mActivity = getActivity();
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(mActivity).getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = mActivity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * Every filter change goes through here: the page is reset to 0 and the current search text,
     * empty if none, is used as the keyword.
     */
    private void screeningConditionSearch() {
        // first page
        getPresenter().requestEntity.setPage(0);

        getPresenter().searchRepositoryData(viewHolder.searchView.getText() == null ?
                "" : viewHolder.searchView.getText().toString());
    }

    /**
     * Returns true, leaving back handling to the caller, when the page was opened with a keyword
     * and is not in the input state, or when it is on the home state. Otherwise it steps back one
     * state and returns false. From results it resets the request and leaves the result view; from
     * any other state it leaves the search state. Both paths hide the keyboard.
     */
    public boolean isBackPressed() {
        if (mIsWithKeyword && viewHolder.pageState != RepositoryNewHomePageViewHolder.RepositoryPageState.INPUT_STATE) {
            return true;
        }

        if (viewHolder.pageState == RepositoryNewHomePageViewHolder.RepositoryPageState.HOME_PAGE_STATE) {
            return true;
        }
        if (viewHolder.pageState == RepositoryNewHomePageViewHolder.RepositoryPageState.SEARCH_RESULT_STATE) {
            getPresenter().reSetRequestEntity();
            viewHolder.enterSearchResultState(false);
        } else {
            viewHolder.enterSearchState(false);
        }
        hideInputKey();

        return false;
    }
}
