/*
 * Loads expert lists from the controller registered under RmiExpertUserListController.NAME and
 * hands them to the view. It also sends transfer, invite and host-replacement requests for one
 * expert, by user name, through AssistantControllerHandler. Both list queries share showExperts,
 * which drops results once the view is gone and shows an alert before still showing the items.
 * Transfer and host replacement tell the view first and then make a one-way send; invite waits for
 * the reply model and passes it on as a toast.
 */
package com.privobex.fawjf.sdk.framework.mvp.presenter;

import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;
import com.privobex.fawjf.sdk.framework.controller.RmiExpertUserListController;
import com.privobex.fawjf.sdk.framework.datamodel.ExpertUserListDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IExpertUserListFunction;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.nucleus.presenter.Presenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/**
 * The expert lists come from the "expertUserListController"; transfer, invite and host
 * replacement go to the messaging service, which answers the first and last by a status update.
 */
public class ExpertUserListPresenterImpl extends Presenter<IExpertUserListFunction.View> {

    public void getassiststateList() {
        showExperts(controller().getassiststateList());
    }

    public void queryExpertUserList() {
        showExperts(controller().queryUserList());
    }

    /** A failed query is told as an alert, and its empty (or last) list shown. */
    private void showExperts(DataModelObservable<ExpertUserListDataModel> query) {
        query.execute(model -> {
            if (getView() == null) {
                return;
            }
            // An alert does not stop the list from being shown: the items of the same model are
            // still passed on, so the view refreshes even when the query fails.
            if (model.getMessageType() == DataModel.MessageType.Alert) {
                getUiHelper().showTips(null, model.getMessage());
            }
            getView().onShowExpertList(model.getItems());
        });
    }

    public void transferRemote(ExpertUserBean userBean) {
        getView().onTransferredRemote();
        AssistantControllerHandler.send(AssistantControllerHandler.Methods.TRANSFER, userBean.getUserName());
    }

    public void inviteRemote(ExpertUserBean userBean) {
        // ask, unlike send, returns a reply; its message type is forced to Toast so the view
        // presents it as a short notice whatever type the service set.
        AssistantControllerHandler.ask(AssistantControllerHandler.Methods.INVITE, userBean.getUserName(), ExpertUserListDataModel.class).subscribe(model -> {
            model.setMessageType(DataModel.MessageType.Toast);
            if (getView() != null) {
                getView().onInvitedRemote(model);
            }
        });
    }

    public void replaceHost(ExpertUserBean userBean) {
        getView().onReplacedHost();
        AssistantControllerHandler.send(AssistantControllerHandler.Methods.REPLACE_HOST, userBean.getUserName());
    }

    /**
     * The controller is looked up on each call rather than kept, so each query uses whatever
     * controller is registered under that name at the time.
     */
    private RmiExpertUserListController controller() {
        return (RmiExpertUserListController) ControllerSupportWrapper.getController(RmiExpertUserListController.NAME);
    }
}
