package com.privobex.fawjf.sdk.framework.controller;

import com.privobex.fawjf.sdk.business.api.domain.faw.FawSCRMQueryParam;
import com.privobex.fawjf.sdk.business.api.domain.faw.FawSCRMQueryResult;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;

/** The FAW SCRM: the VIN of a work order. */
public interface IFAWSCRMController {

    Observable<ResponseResult<FawSCRMQueryResult>> getVINByOrderNumber(FawSCRMQueryParam param);
}
