package com.privobex.fawjf.sdk.framework.mvp.function;

import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;
import com.privobex.fawjf.sdk.domain.ExpertUserListEventData;
import com.privobex.fawjf.sdk.domain.HeaderItemBean;
import com.privobex.fawjf.sdk.framework.datamodel.ExpertUserListDataModel;

import java.util.List;

public interface IExpertUserListFunction {

    interface View {

        /** The list shown: the remote/consultation pool, or the experts; the ordinal is the holder's list index. */
        enum ListType { LIST_TYPE_0, LIST_TYPE_1 }

        /** What tapping an expert does. */
        enum ActionType { ACTION_TYPE_INVITE_CONSULTATION, ACTION_TYPE_TRANSFER_REMOTE }

        void onShowExpertList(List<ExpertUserBean> dataList);

        void onShowFilterData(List<HeaderItemBean> headerItemBeanList);

        void onFilterConfirm(ExpertUserListEventData actionBean);

        void onFilterCancel(ExpertUserListEventData actionBean);

        void onTransferredRemote();

        void onInvitedRemote(ExpertUserListDataModel model);

        void onReplacedHost();
    }
}
