/*
 * Declares the callbacks the expert-detail page implements: showing the looked-up expert, the
 * outcomes of a call, invite, transfer or host replacement, and asking for phone permissions.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.function;

import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;

public interface IDefaultExpertUserDetailFunction {

    interface View {

        void onForwardCalling();

        void onShowUser(ExpertUserDataModel dataModel);

        void onTransferredRemote();

        void onInvitedRemote(ExpertUserDataModel dataModel);

        void onReplacedHost();

        void acquirePhonePermissions();
    }
}
