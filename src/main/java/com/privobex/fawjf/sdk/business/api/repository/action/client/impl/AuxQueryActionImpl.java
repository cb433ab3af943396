/*
 * Sends the ECU's code, model and type, the DTC and the part number in one request to
 * api/knowledge/tabs. The answer is a list, so buildList reads each entry as
 * DefaultDtcKnowledgeTabEntity. A synchronized lazy getter hands out the one instance.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultDtcKnowledgeTabEntity;

import java.util.List;

import io.reactivex.Observable;

/** The knowledge repository's tabs for a DTC. */
public class AuxQueryActionImpl extends BaseDataApiAction {

    private static AuxQueryActionImpl instance;

    public static synchronized AuxQueryActionImpl get() {
        if (instance == null) {
            instance = new AuxQueryActionImpl();
        }
        return instance;
    }

    /**
     * All five values go into one body as named fields, in the order of the parameters; none is
     * checked here.
     */
    public Observable<ResponseResult<List<DefaultDtcKnowledgeTabEntity>>> queryTab(String ecuCode, String ecuModel, String ecuType, String dtcCode, String partNumber) {
        return buildList(() -> service.postBody("api/knowledge/tabs", params("ecuCode", ecuCode, "ecuModel", ecuModel,
                "ecuType", ecuType, "dtcCode", dtcCode, "partNumber", partNumber)), DefaultDtcKnowledgeTabEntity.class);
    }
}
