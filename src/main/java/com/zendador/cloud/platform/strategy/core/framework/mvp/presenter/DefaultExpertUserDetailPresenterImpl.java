/*
 * Keeps the client id of the expert the page shows and sends the remote-assistance requests about
 * him through the assistant controller handler. loadUser must run first, since every other call
 * sends the stored id, which is null before then. Asks (LOAD_USER, INVITE) answer asynchronously
 * and reach the view only if it is still attached. Sends (REQUEST_REMOTE, TRANSFER, REPLACE_HOST)
 * tell the view at once, without waiting for an answer.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultExpertUserDetailFunction;
import com.zendador.nucleus.presenter.Presenter;

/** The expert of the page as the messaging service knows him, and the calls made to him. */
public class DefaultExpertUserDetailPresenterImpl extends Presenter<IDefaultExpertUserDetailFunction.View> {

    /**
     * Set only by loadUser; read by each of the other four calls.
     */
    private String clientId;

    public void loadUser(String clientId) {
        this.clientId = clientId;
        AssistantControllerHandler.ask(AssistantControllerHandler.Methods.LOAD_USER, clientId, ExpertUserDataModel.class).subscribe(model -> {
            if (getView() != null) {
                getView().onShowUser(model);
            }
        });
    }

    /** The expert answers through the calling page. */
    public void requestRemote() {
        AssistantControllerHandler.send(AssistantControllerHandler.Methods.REQUEST_REMOTE, clientId);
        getView().onForwardCalling();
    }

    public void transferRemote() {
        // Here the view is told before the message goes out, whereas requestRemote sends first;
        // neither waits for the peer.
        getView().onTransferredRemote();
        AssistantControllerHandler.send(AssistantControllerHandler.Methods.TRANSFER, clientId);
    }

    public void inviteRemote() {
        AssistantControllerHandler.ask(AssistantControllerHandler.Methods.INVITE, clientId, ExpertUserDataModel.class).subscribe(model -> {
            // The returned model is tagged with the toast message type, whatever type the handler
            // gave it, before the view sees it.
            model.setMessageType(DataModel.MessageType.Toast);
            if (getView() != null) {
                getView().onInvitedRemote(model);
            }
        });
    }

    public void replaceHost() {
        getView().onReplacedHost();
        AssistantControllerHandler.send(AssistantControllerHandler.Methods.REPLACE_HOST, clientId);
    }
}
