/*
 * Returns a fresh ApiServiceBuilder on each call, so no state is shared between builders.
 */
package com.zendador.cloud.platform.sdk.service.api.repository.base;

import com.zendador.cloud.platform.sdk.service.api.repository.ApiServiceBuilder;

public class ApiServiceHelper {

    public static ApiServiceBuilder createApiServiceBuilder() {
        return new ApiServiceBuilder();
    }
}
