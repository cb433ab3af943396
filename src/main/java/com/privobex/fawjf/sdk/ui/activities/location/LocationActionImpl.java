/*
 * A lazily created singleton over the base data API action. Each method wraps a POST of its body
 * through build, typed to the result it expects.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import com.zendador.cloud.platform.sdk.service.api.repository.base.BaseDataApiAction;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;

import io.reactivex.Observable;

/** The address of a position, and the upload of the vehicle's position record. */
public class LocationActionImpl extends BaseDataApiAction {

    private static LocationActionImpl instance;

    /**
     * synchronized so that two first callers cannot create two instances.
     */
    public static synchronized LocationActionImpl get() {
        if (instance == null) {
            instance = new LocationActionImpl();
        }
        return instance;
    }

    public Observable<ResponseResult<Object>> uploadLocation(UploadLocationBean bean) {
        return build(() -> service.postBody("api/location/upload", bean), Object.class);
    }

    public Observable<ResponseResult<String>> getLocation(String latitude, String longitude) {
        // Latitude and longitude go as named parameters, kept as the strings given.
        return build(() -> service.postBody("api/location/address", params("latitude", latitude, "longitude", longitude)), String.class);
    }
}
