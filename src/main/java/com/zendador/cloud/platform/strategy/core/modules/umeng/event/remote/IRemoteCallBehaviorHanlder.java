/*
 * Groups the behaviour records of a remote call for the collector. Request names the event and
 * carries the expert's client id as its only attribute.
 */
package com.zendador.cloud.platform.strategy.core.modules.umeng.event.remote;

import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;

import java.util.Collections;
import java.util.Map;

/** The behaviours of a remote call. */
public interface IRemoteCallBehaviorHanlder {

    /** A technician asked an expert for remote help. */
    class Request implements UmengBehaviorCollector.Behavior {

        /**
         * May be null, in which case getAttributes reports an empty id.
         */
        private final ExpertUserEntity expert;

        private Request(ExpertUserEntity expert) {
            this.expert = expert;
        }

        /**
         * The constructor is private, so this factory is the only way to build a Request.
         */
        public static Request create(ExpertUserEntity expert) {
            return new Request(expert);
        }

        @Override
        public String getEventId() {
            return "remote.call.request";
        }

        @Override
        public Map<String, String> getAttributes() {
            // singletonMap gives an immutable one-entry map, so callers cannot add attributes to
            // it.
            return Collections.singletonMap("expert", expert == null ? "" : expert.getClientId());
        }
    }
}
