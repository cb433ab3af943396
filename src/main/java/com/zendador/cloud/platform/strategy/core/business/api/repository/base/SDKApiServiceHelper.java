package com.zendador.cloud.platform.strategy.core.business.api.repository.base;

/** The lock under which the shared API service of the SDK's helpers is built. */
public class SDKApiServiceHelper {
}
