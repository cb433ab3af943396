/*
 * A lazily created singleton client for the repository endpoints. Each method posts to one path,
 * with either a params map or a request object as the body. It returns an Observable from the
 * inherited build, for one object, or buildList, for a list, together with the class to decode
 * into. The call is passed as a lambda, so service.postBody runs only when those helpers invoke
 * it.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.api;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.RepositoryNewRequestEntity;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchNewHistoryEntiy;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeDfData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeLogData;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.konwledge.KnowledgeNewData;

import java.util.List;

import io.reactivex.Observable;

/** The platform's knowledge repository. */
public class RepositoryNewActionImpl extends BaseDataApiAction {

    /**
     * Null until the first get. After that it is the one shared instance.
     */
    private static RepositoryNewActionImpl instance;

    /**
     * synchronized makes the null check and the creation a single step, so two threads calling get
     * at the same time cannot build two instances.
     */
    public static synchronized RepositoryNewActionImpl get() {
        if (instance == null) {
            instance = new RepositoryNewActionImpl();
        }
        return instance;
    }

    public Observable<ResponseResult<KnowledgeLogData>> recently() {
        // Takes no arguments beyond what params() supplies by default. The result is one
        // KnowledgeLogData holding the recent records.
        return build(() -> service.postBody("api/repository/recent", params()), KnowledgeLogData.class);
    }

    public Observable<ResponseResult<Object>> clearRecently() {
        // Decodes into Object because the caller only needs to know whether the clear succeeded,
        // not any content.
        return build(() -> service.postBody("api/repository/recent/clear", params()), Object.class);
    }

    public Observable<ResponseResult<List<SearchNewHistoryEntiy>>> keywords() {
        // buildList is used here because the response is a list of keywords. The element class is
        // given separately from the list type.
        return buildList(() -> service.postBody("api/repository/keywords", params()), SearchNewHistoryEntiy.class);
    }

    /** The brands of the client type, the series of a brand, or the models of a brand's series. */
    public Observable<ResponseResult<List<KnowledgeDfData>>> vehicles(String clientType, String brandId, String seriesId) {
        // Names and values alternate in the params call, three pairs here. All three ids are sent
        // on every call, whichever level is wanted.
        return buildList(() -> service.postBody("api/repository/vehicles",
                params("clientType", clientType, "brandId", brandId, "seriesId", seriesId)), KnowledgeDfData.class);
    }

    public Observable<ResponseResult<KnowledgeNewData>> search(RepositoryNewRequestEntity request) {
        // The whole request entity is the body, not a params map, so its fields make up what is
        // posted.
        return build(() -> service.postBody("api/repository/search", request), KnowledgeNewData.class);
    }

    /** The entry; the platform adds it to the recent records. */
    public Observable<ResponseResult<KnowledgeNewData.KnowledgeNewInfoContentEntity>> detail(int id) {
        // The entry id is the only parameter. The response decodes straight into the entry type
        // that search pages contain.
        return build(() -> service.postBody("api/repository/item", params("id", id)), KnowledgeNewData.KnowledgeNewInfoContentEntity.class);
    }
}
