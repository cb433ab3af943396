/*
 * Shows a refreshable list of expert users in one of two list modes and lets the user invite an
 * expert, transfer the remote session to one, or hand the host role to one. When the content is
 * created it queries the list for the current listType, and the presenter answers through
 * onShowExpertList; the first answer decides the mode, and an empty result switches to LIST_TYPE_1
 * and queries again. Transfer and replace-host results install a status handler through
 * setUpdateStatusListener, which also starts a 180-second timer that gives up if no status message
 * arrives first. Back returns to LIST_TYPE_0 unless finishing is allowed, and onDestroy
 * unregisters the listeners and cancels the timer.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.view.View;

import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.binding.ViewHolderProviders;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseRefreshFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;
import com.privobex.fawjf.sdk.domain.ExpertUserListEventData;
import com.privobex.fawjf.sdk.domain.HeaderItemBean;
import com.privobex.fawjf.sdk.framework.datamodel.ExpertUserListDataModel;
import com.privobex.fawjf.sdk.framework.mvp.function.IExpertUserListFunction;
import com.privobex.fawjf.sdk.framework.mvp.holder.ExpertUserListViewHolder;
import com.privobex.fawjf.sdk.framework.mvp.presenter.ExpertUserListPresenterImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

@RequiresPresenter(ExpertUserListPresenterImpl.class)
public class ExpertUserListFragment extends BaseRefreshFragment<ExpertUserListPresenterImpl, ExpertUserListDataModel> implements IExpertUserListFunction.View, View.OnClickListener {

    /**
     * Defaults to LIST_TYPE_0 unless the router passes "listType"; its ordinal picks the view
     * holder's data slot and display, and it is overwritten by initView and by the first list
     * result.
     */
    @RouterParam("listType")
    protected IExpertUserListFunction.View.ListType listType = IExpertUserListFunction.View.ListType.LIST_TYPE_0;
    /**
     * Decides what a plain item click does: transfer or invite. onClick overwrites it before
     * switching to LIST_TYPE_1.
     */
    @RouterParam("actionType")
    protected IExpertUserListFunction.View.ActionType actionType = IExpertUserListFunction.View.ActionType.ACTION_TYPE_INVITE_CONSULTATION;
    protected ExpertUserListViewHolder viewHolder;

    /**
     * The single wrapper registered with AssistantControllerHandler; it is created once and then
     * reused for every later status wait.
     */
    private OnAssistantUpdateStatusListener mUpdateStatusListener;
    private Disposable disposable;
    /**
     * The current handler that the wrapper forwards status messages to; each
     * setUpdateStatusListener call replaces it.
     */
    private OnAssistantUpdateStatusListener mOnAssistantUpdateStatusListener;

    /**
     * Only the first onShowExpertList call may choose the list mode; later calls just refresh the
     * data.
     */
    private boolean isFirstEnter = true;
    /**
     * 是否可以退出
     */
    private boolean isCanFinish = false;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.user_expert_label_user_list);
    }

    @Override
    protected void initRefreshLayout() {
        // Pull-to-refresh reloads the current listType only; load-more is off, so the list is
        // never paged.
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            queryExpertList(listType);
        });
    }

    @Override
    protected int getContentLayoutId() {
        return ExpertUserListViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayout(View contentLayout) {
        viewHolder = ViewHolderProviders
                .of(contentLayout)
                .get(ExpertUserListViewHolder.class)
                .setOnClickListener(this)
                .setOnItemClickListener((view, position) -> {
                    // A position with no item data yields null, and the click is then ignored.
                    ExpertUserBean userBean = viewHolder.getItemData(position);
                    if (userBean != null){
                        // The replace-host button inside an item takes precedence over actionType.
                        if (R.id.replace_host_button == view.getId()){
                            getUiHelper().showProgress(R.string.conversation_remote_tips_replace_host_in_progress);
                            getPresenter().replaceHost(userBean);
                        }else{
                            if (actionType == ActionType.ACTION_TYPE_TRANSFER_REMOTE){
                                getUiHelper().showProgress(R.string.conversation_remote_tips_transfer_in_progress);
                                getPresenter().transferRemote(userBean);
                            }else if (actionType == ActionType.ACTION_TYPE_INVITE_CONSULTATION){
                                // Invite shows no progress dialog here; its result arrives in
                                // onInvitedRemote.
                                getPresenter().inviteRemote(userBean);
                            }
                        }
                    }
                });
        viewHolder.setDrawerEnable(false);
        // The first query; its result reaches onShowExpertList while isFirstEnter is still true.
        queryExpertList(listType);
    }

    private void init(IExpertUserListFunction.View.ListType switchType){
        // Passes null data for the target slot so the old rows are not shown while the new query
        // runs.
        viewHolder.setData(switchType.ordinal(), null);
        initView(switchType);
        queryExpertList(switchType);
    }

    private void initView(IExpertUserListFunction.View.ListType switchType){
        listType = switchType;
        viewHolder.updateDataShow(listType.ordinal());
        // The action buttons are hidden only in LIST_TYPE_1.
        viewHolder.setHideBtn(listType == ListType.LIST_TYPE_1);
    }

    private void queryExpertList(IExpertUserListFunction.View.ListType switchType){
        // The matching dismissProgress is in onShowExpertList.
        getUiHelper().showProgress();
        // LIST_TYPE_0 loads the assist-state list; every other type loads the expert user list.
        if (switchType == IExpertUserListFunction.View.ListType.LIST_TYPE_0){//远程/咨询池列表
            getPresenter().getassiststateList();
        } else{
            getPresenter().queryExpertUserList();
        }
    }

    @Override
    public synchronized void onShowExpertList(List<ExpertUserBean> dataList) {
        getUiHelper().dismissProgress();
        // Example: the first result has size 0, so the mode becomes LIST_TYPE_1 and the empty list
        // is shown. isCanFinish lets back close the screen, and a second query runs whose result
        // takes the else branch. A null list is not treated as empty and keeps LIST_TYPE_0.
        if (isFirstEnter){
            isFirstEnter = false;
            if (dataList != null && dataList.size() <= 0){
                listType = ListType.LIST_TYPE_1;
            }else{
                listType = ListType.LIST_TYPE_0;
            }
            initView(listType);
            viewHolder.setData(listType.ordinal(), dataList);
            if (listType == ListType.LIST_TYPE_1){
                isCanFinish = true;
                queryExpertList(listType);
            }
        }else{
            viewHolder.setData(listType.ordinal(), dataList);
        }
        // Runs on every result, so the refresh spinner stops whether or not a pull started the
        // load.
        mSmartRefreshLayout.finishRefresh();
    }

    @Override
    public void onShowFilterData(List<HeaderItemBean> headerItemBeanList) {

    }

    @Override
    public void onFilterConfirm(ExpertUserListEventData actionBean) {

    }

    @Override
    public void onFilterCancel(ExpertUserListEventData actionBean) {

    }

    @Override
    protected void onBackPressed() {
         onBack();
    }

    public void onBack(){
        // From LIST_TYPE_1 back returns to LIST_TYPE_0 and reloads. It finishes instead when the
        // mode was chosen because the first LIST_TYPE_0 result was empty.
        if (isCanFinish || listType == ListType.LIST_TYPE_0){
            gainActivity().finish();
        }else{
            init(ListType.LIST_TYPE_0);
        }
    }

    @Override
    protected void onDisplay() {

    }

    @Override
    public void onTransferredRemote() {
        // The remote-invite flag is set before the wait; the timeout in requestStatusTimer clears
        // it again.
        RemoteAgency.getInstance().setRemoteInvite(true);
        setUpdateStatusListener(new OnAssistantUpdateStatusListener() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg message) {
                ConversationCode status = ConversationCode.parseCode(message.getStatus());
                // On agreement it opens the "remote$status" page with a title and message, then
                // finishes. On refusal it only shows a tip and stays; other statuses are ignored.
                if (status == ConversationCode.TASK_STATUS_AGREE_TRANSFER){//专家同意转移
                    String title = getResources().getString(R.string.conversation_remote_tips_title_remote_assistance);
                    String msg = getResources().getString(status.getMessageResId());
                    RouterWrapper
                            .newBuilder(gainActivity())
                            .setRouterName("remote$status")
                            .setParams(RouterWrapper.ParameterBuilder
                                            .create()
                                            .addParam("title", title)
                                            .addParam("message", msg)
                                            .build()
                            ).build().start();
                    gainActivity().finish();
                }else if(status == ConversationCode.TASK_STATUS_REFUSE_TRANSFER){//专家拒绝转移
                    getUiHelper().showTips(status.getMessageResId());
                }
            }
        });
    }

    @Override
    public void onInvitedRemote(ExpertUserListDataModel model) {
        // Success is read before onUpdateDataModel, and the screen closes only when the invite
        // succeeded.
        boolean isSuccess = model.isSuccessful();
        onUpdateDataModel(model);
        if (isSuccess) gainActivity().finish();
    }

    @Override
    public void onReplacedHost() {
        setUpdateStatusListener(new OnAssistantUpdateStatusListener() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg message) {
                ConversationCode status = ConversationCode.parseCode(message.getStatus());
                // Looked up for every status, but only used when the host change is agreed.
                String remotePage = RouterControllerBridge.RouterNameHelper.get_remote_default_page();
                if (status == ConversationCode.TASK_STATUS_AGREE_REPLACE_HOST){//专家同意替换主机
                    // Meeting mode is switched on before the remote page opens, so that page
                    // starts with it already set.
                    RemoteAgency.getInstance().setRemoteMeetingMode(true);

                    getUiHelper().showToast(status.getMessageResId());

                    RouterWrapper.newBuilder(gainActivity())
                            .setRouterName(remotePage)
                            .build().start();

                    gainActivity().finish();
                }else if(status == ConversationCode.TASK_STATUS_REFUSE_REPLACE_HOST){
                    getUiHelper().showToast(status.getMessageResId());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both buttons store the action, then switch to LIST_TYPE_1, which blanks the data, hides
        // the buttons and queries the expert list.
        if (R.id.btn_transfer_remote == view.getId()){
            actionType = ActionType.ACTION_TYPE_TRANSFER_REMOTE;
            init(ListType.LIST_TYPE_1);
        }else if(R.id.btn_invite_consultation == view.getId()){
            actionType = ActionType.ACTION_TYPE_INVITE_CONSULTATION;
            init(ListType.LIST_TYPE_1);
        }
    }

    /**
     * 设置更新状态监听
     * @param listener
     */
    protected void setUpdateStatusListener(OnAssistantUpdateStatusListener listener){
        // Restarting the timer first means each new wait gets a full 180 seconds, and any earlier
        // pending timeout is cancelled.
        requestStatusTimer();
        mOnAssistantUpdateStatusListener = listener;
        // The wrapper is registered only once; later calls only swap the delegate it forwards to.
        if (mUpdateStatusListener == null){
            mUpdateStatusListener = new OnAssistantUpdateStatusListener() {
                @Override
                public void onUpdateStatus(UpdateStatusMsg message) {
                    // A message that arrives with no delegate is dropped. Otherwise the timeout is
                    // cancelled and the progress hidden before the delegate decides what to do.
                    if (mOnAssistantUpdateStatusListener != null){
                        disposedStatusTimer();
                        getUiHelper().dismissProgress();
                        mOnAssistantUpdateStatusListener.onUpdateStatus(message);
                    }
                }
            };
            AssistantControllerHandler.registerUpdateStatusListener(mUpdateStatusListener);
        }
    }

    // 请求状态定时器
    protected void requestStatusTimer(){
        disposedStatusTimer();
        // After 180000 ms (three minutes) with no status message, it clears the remote-invite
        // flag, hides the progress, posts the finish event and shows an error toast. It is
        // observed on the main thread because it touches the UI.
        disposable = ObservableHelper
                .timer(180000L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    RemoteAgency.getInstance().setRemoteInvite(false);
                    getUiHelper().dismissProgress();
                    RemoteCallEvent.finish().post();
                    getUiHelper().showToastError(com.zendador.cloud.platform.strategy.core.R.string.conversation_remote_tips_remote_request_failed);
                });
    }


    // 清除状态定时器
    protected void disposedStatusTimer(){
        // The disposable is disposed and nulled, so repeated calls and calls before any timer
        // started do nothing.
        if (disposable != null){
            if (!disposable.isDisposed()){
                disposable.dispose();
            }
            disposable = null;
        }
    }

    @Override
    public void onDestroy() {
        // Both listeners are removed and the timer is cancelled, so a status message or timeout
        // arriving later does not act on a destroyed fragment.
        if (mUpdateStatusListener != null){
            MessageHandler.unregisterListener(mUpdateStatusListener);
            mUpdateStatusListener = null;
        }
        if (mOnAssistantUpdateStatusListener != null){
            MessageHandler.unregisterListener(mOnAssistantUpdateStatusListener);
            mOnAssistantUpdateStatusListener = null;
        }
        disposedStatusTimer();
        super.onDestroy();
    }
}
