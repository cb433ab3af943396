/*
 * Two calls to the dtc endpoints share one synchronized lazy instance. getDtcTitle asks for many
 * codes in one request and reads back a list. dtcInfo asks for a single code and reads back one
 * DtcInfosEntity.
 */
package com.privobex.fawjf.sdk.business.api.repository.action.client.impl;

import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.privobex.fawjf.sdk.domain.DtcTitleEntity;
import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import java.util.List;

import io.reactivex.Observable;

/** DTC titles, many codes at once, and one DTC's details. */
public class DtcInfoActionImpl extends BaseDataApiAction {

    private static DtcInfoActionImpl instance;

    public static synchronized DtcInfoActionImpl getInstance() {
        if (instance == null) {
            instance = new DtcInfoActionImpl();
        }
        return instance;
    }

    /**
     * The whole dtcs list goes out as one field, so one request covers every code. Each
     * DtcTitleEntity carries its dtcNumber out, and the answer items, read as DtcTitleEntity,
     * carry the title in describe.
     */
    public Observable<ResponseResult<List<DtcTitleEntity>>> getDtcTitle(List<DtcTitleEntity> dtcs, String ecuModel) {
        return buildList(() -> service.postBody("api/dtc/titles", params("dtcs", dtcs, "ecuModel", ecuModel)), DtcTitleEntity.class);
    }

    public Observable<ResponseResult<DtcInfosEntity>> dtcInfo(String code, String ecuType, String ecuModel) {
        return build(() -> service.postBody("api/dtc/info", params("code", code, "ecuType", ecuType, "ecuModel", ecuModel)), DtcInfosEntity.class);
    }
}
