/*
 * Fetches keywords, vehicle brands, series and models, search results and recent records from the
 * repository API, and hands each answer to the attached view. Every call goes through request,
 * which runs it on an I/O thread and returns to the main thread. There it dismisses progress and
 * either passes the data on or shows the error and ends the refresh. Search paging and filters
 * live in requestEntity; createRequestEntity and reSetRequestEntity replace it, so a new entity
 * restarts the page count. Search and recent results are stored in the controller's shared model
 * before the view is given that model, and onDestroy drops pending calls.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.presenter;

import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.RepositoryNewActionImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.RepositoryNewRequestEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.controller.impl.RepositoryNewControllerImpl;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function.IDefaultNewRepositoryHomePageFunction;
import com.zendador.nucleus.presenter.Presenter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the platform's knowledge repository and hands the answers to the home page, keeping them in
 * the controller's shared model. A search shows the progress unless the page's own refresh
 * indicator shows it.
 */
public class DefaultRepositoryNewHomePagePresenterImpl extends Presenter<IDefaultNewRepositoryHomePageFunction.View> {

    /**
     * Holds the current search's keyword, filters, page and refresh flag. searchRepositoryData
     * updates it in place, while createRequestEntity and reSetRequestEntity swap in a fresh one.
     */
    public RepositoryNewRequestEntity requestEntity = new RepositoryNewRequestEntity();
    private final RepositoryNewActionImpl api = RepositoryNewActionImpl.get();
    /**
     * Search and recent results are written into this model, and the view receives the model
     * itself rather than the raw data.
     */
    private final RepositoryNewDataModel model = RepositoryNewControllerImpl.obtain().$model();
    /**
     * Collects every pending subscription so that onDestroy can cancel them together.
     */
    private final CompositeDisposable requests = new CompositeDisposable();

    public void getSearchKeyword() {
        request(api.keywords(), list -> getView().showSearchKeyword(list));
    }

    public void searchByBrand(String clientType) {
        request(api.vehicles(clientType, null, null), brands -> getView().showBrandsList(brands));
    }

    public void searchBySeries(String brandId) {
        request(api.vehicles(null, brandId, null), series -> getView().showSeriesList(series));
    }

    public void searchByModel(String brandId, String seriesId) {
        request(api.vehicles(null, brandId, seriesId), models -> getView().showVehicleModelList(models));
    }

    /** Asks for the page after the one last shown: page 1 after setPage(0). */
    public void searchRepositoryData(String keyword) {
        RepositoryNewRequestEntity request = requestEntity;
        request.setKeyword(keyword);
        // Each call advances the page, so repeated calls page forward; starting over needs a fresh
        // entity.
        request.setPage(request.getPage() + 1);
        // When the page has flagged a refresh, its own indicator shows the progress and the
        // progress dialog is skipped.
        if (!request.isRefresh()) {
            getUiHelper().showProgress();
        }
        // The flag is cleared at once, so only this call counts as a refresh. The next call shows
        // progress again unless the page sets the flag anew.
        request.setRefresh(false);
        // The fetched page replaces the model's current knowledge data before the view is handed
        // the model.
        request(api.search(request), data -> {
            model.setCurrentKnowledgeData(data);
            getView().showSearchResultList(model);
        });
    }

    public void searchRecentlyData(String keyword) {
        request(api.recently(), data -> {
            model.setBrowHistoryKnowledgeData(data);
            getView().showSearchRecently(model);
        });
    }

    public void clearRecentlyRecord() {
        // Only a successful answer reaches here, so the successful flag is set true before the
        // view clears its history.
        request(api.clearRecently(), data -> {
            model.setSuccessful(true);
            getView().clearRecentlyHistory(model);
        });
    }

    public void createRequestEntity(String brand, String series, String modelName) {
        requestEntity = new RepositoryNewRequestEntity();
        requestEntity.setVehicleBrand(brand);
        requestEntity.setVehicleSeries(series);
        requestEntity.setVehicleModel(modelName);
    }

    public void reSetRequestEntity() {
        requestEntity = new RepositoryNewRequestEntity();
    }

    /** The data reach onData on the main thread while the page is there; a refusal is shown. */
    private <T> void request(Observable<ResponseResult<T>> call, Consumer<T> onData) {
        // Subscribed on the I/O scheduler and observed on the main thread, so onData and the view
        // calls in it run on the main thread.
        requests.add(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Progress is dismissed on every answer, including calls that never showed it
                    // and answers arriving after the page is gone.
                    getUiHelper().dismissProgress();
                    // Once the page is gone the view is detached, and the answer is dropped.
                    if (getView() == null) {
                        return;
                    }
                    if (result.isSuccessful()) {
                        onData.accept(result.getData());
                    } else {
                        // A refused call shows the server's message and stops the refresh
                        // indicator, leaving the model unchanged.
                        getUiHelper().showToastError(result.getMsg());
                        getView().finishRefresh();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Disposes every pending call, so no answer reaches the view after the presenter is
        // destroyed.
        requests.clear();
    }
}
