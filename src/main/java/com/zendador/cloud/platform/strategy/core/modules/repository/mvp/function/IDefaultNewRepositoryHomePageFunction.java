/*
 * Declares the view side of the knowledge home page that its presenter drives. The presenter
 * pushes keywords, vehicle lists, search results and recent records into these methods, and calls
 * finishRefresh when a request is refused.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.function;

import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeTagData;
import com.zendador.cloud.platform.strategy.core.modules.repository.model.RepositoryNewDataModel;

import java.util.List;

/** The knowledge home page and its presenter. */
public interface IDefaultNewRepositoryHomePageFunction {

    /**
     * The presenter calls these only on the main thread, and only after checking that the view is
     * still attached.
     */
    interface View {
        void showSearchResultView(String keyword);

        void finishRefresh();

        boolean isRefreshing();

        boolean isLoading();

        void showBrandsList(List<KnowledgeDfData> brands);

        void showSeriesList(List<KnowledgeDfData> series);

        void showVehicleModelList(List<KnowledgeDfData> models);

        /**
         * Receives the shared model after the platform accepted the clear, with its successful
         * flag set true.
         */
        void clearRecentlyHistory(RepositoryNewDataModel model);

        /**
         * Receives the shared model itself, whose current knowledge data holds the page of results
         * just fetched.
         */
        void showSearchResultList(RepositoryNewDataModel dataModel);

        void showSearchRecently(RepositoryNewDataModel dataModel);

        void showKnowledgeTabList(List<KnowledgeTagData> tagDataList);

        void showSearchKeyword(List<SearchNewHistoryEntiy> list);
    }
}
