/*
 * Shows one user's details, fetched by the injected client id through the presenter, and wires the
 * detail actions according to the local client type and the user's online, idle and participant
 * state. Each action goes to the presenter. The transfer and replace-host results then show
 * progress and set a one-shot delegate listener, guarded by a three-minute timer. One wrapper
 * listener, registered once, forwards status updates to the current delegate after cancelling the
 * timer and hiding progress. When audio/video is enabled, phone permissions are requested on
 * display, and an overlay-permission check guards audio/video requests.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.core.permission.rx.RxPermissions;
import com.zendador.cloud.platform.sdk.msg.remote.bridge.MessageHandler;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.bridge.ObservableHelper;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.bridge.RouterControllerBridge;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ExpertUserEntity;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.tools.PermissionRequestConfigs;
import com.zendador.cloud.platform.strategy.core.framework.controller.AssistantControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ExpertUserDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.RemoteCallEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.ConversationCode;
import com.zendador.cloud.platform.strategy.core.framework.msg.domain.entity.UpdateStatusMsg;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnAssistantUpdateStatusListener;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultExpertUserDetailFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultExpertUserDetailViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultExpertUserDetailPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkLatencyManager;
import com.zendador.cloud.platform.strategy.core.kit.tools.NetworkStrength;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.umeng.UmengBehaviorCollector;
import com.zendador.cloud.platform.strategy.core.modules.umeng.event.remote.IRemoteCallBehaviorHanlder;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseRefreshFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@RequiresPresenter(DefaultExpertUserDetailPresenterImpl.class)
public class DefaultExpertUserDetailFragment extends BaseRefreshFragment<DefaultExpertUserDetailPresenterImpl, ExpertUserDataModel> implements IDefaultExpertUserDetailFunction.View {

    /**
     * Filled in by router injection in onCreate and passed unchanged to the presenter on every
     * load and refresh.
     */
    @RouterParam("clientId") protected String mClientId;
    /**
     * The user from the latest onShowUser, bound even when the load failed; requestRemote reports
     * it to analytics and the expert branch reads its participant flag.
     */
    protected ExpertUserEntity mExpertUserEntity;

    /**
     * Created in onContentLayout; onShowUser dereferences it, so content layout must happen before
     * any result is shown.
     */
    protected DefaultExpertUserDetailViewHolder mViewHolder;
    /**
     * Replaced with a new instance on each acquirePhonePermissions; checkPermissions reuses it, so
     * it only works after that method has run.
     */
    protected RxPermissions mRxPermissions;
    /**
     * Wrapper registered once with AssistantControllerHandler; it stays fixed while the delegate
     * below is swapped per operation.
     */
    private OnAssistantUpdateStatusListener mUpdateStatusListener;
    /**
     * Delegate for the pending transfer or replace-host operation; replaced by each
     * setUpdateStatusListener and cleared when the status timer expires.
     */
    private OnAssistantUpdateStatusListener mOnAssistantUpdateStatusListener;
    /**
     * Subscription of the pending status timer, or null when none is running.
     */
    private Disposable    disposable;

    /**
     * Mirrors the config's audio/video switch as read in onDisplay, with null treated as false; it
     * drives the permission request and the AV layout's visibility.
     */
    protected boolean openAV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so router-bound fields are set before any
        // base-class creation code executes.
        Router.inject(gainActivity(),this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.user_expert_label_user_detail);
    }

    @Override
    protected int getContentLayoutId() {
        return DefaultExpertUserDetailViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayout(View content) {
        // The view holder must exist before the first result arrives, because onShowUser binds to
        // it without a null check.
        mViewHolder = new DefaultExpertUserDetailViewHolder(content);
        getUiHelper().showProgress();
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        this.getRefreshLayout().setEnableRefresh(true);
        // A pull reloads the same client id; onShowUser ends the refresh animation whatever the
        // outcome.
        this.getRefreshLayout().setOnRefreshListener(layout -> loadUser());
    }

    @Override
    protected void onDisplay() {
        Boolean openAV = BoxClientConfig.getInstance().getOpenAV();
        // Unboxes null-safely: a null config value gives false instead of a NullPointerException.
        this.openAV = openAV != null && openAV;
        // Permissions are asked before the load starts, and only when audio/video is enabled.
        if (this.openAV) acquirePhonePermissions();
        loadUser();
    }

    @Override
    public void onForwardCalling() {
        // The remote-call flag is set before the calling screen starts, and the fragment then
        // closes itself via back navigation.
        RemoteAgency.getInstance().setRemoteCall(true);
        RouterWrapper.startActivity(this.getContext(), "remote$calling");
        onBackPressed();
    }

    @Override
    public void onShowUser(ExpertUserDataModel dataModel){
        // Ends the refresh on both success and failure, so the spinner never stays stuck.
        this.getRefreshLayout().finishRefresh();

        boolean isSucceed = dataModel.isSuccessful();

        // The outcome is marked for toast display before the model is handed to onUpdateDataModel.
        dataModel.setMessageType(DataModel.MessageType.Toast);
        this.onUpdateDataModel(dataModel);

        this.mExpertUserEntity = dataModel.getSelectedItem();
        this.mViewHolder.bind(this.mExpertUserEntity);

        // Action handlers are attached only for a successful load of an online user; otherwise
        // none are set here.
        if (isSucceed && dataModel.getSelectedItem().isOnline()) {

            ClientType clientType = ClientSettingsAgency.INSTANCE.get_client_type();
            if (clientType == ClientType.Technician) {
                // Each shown result resets the AV flag, so a stale value from an earlier request
                // is not reused; requestRemote sets it again when the request proceeds.
                RemoteAgency.getInstance().setRemoteAVCall(false);
                if (dataModel.getSelectedItem().isIdle()) {
                    this.mViewHolder.setRequestAction(view -> requestRemote(false));
                    this.mViewHolder.setRequestAVAction(view -> {
                        // When overlay permission is missing, the check shows a dialog and returns
                        // false, so the tap is dropped and the user must tap again after granting.
                        if (!this.hasOverlayPermission()) return;
                        requestRemote(true);
                    });
                }
            } else if (clientType == ClientType.Expert && RemoteAgency.getInstance().isRemoteMode()) {
                if (this.mExpertUserEntity.isParticipant()) {
                    this.mViewHolder.setReplaceHostAction(view -> replaceHost());
                } else if (dataModel.getSelectedItem().isIdle()) {
                    this.mViewHolder.setTransferAction(view -> transferRemote());
                    this.mViewHolder.setInviteAction(view -> inviteRemote());
                }
            }
        }
        // Runs for every result, including failures and offline users, so the AV section follows
        // the switch read in onDisplay.
        this.mViewHolder.remoteAVOperationRequestLayout.setVisibility(openAV ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTransferredRemote() {
        // The invite flag stays set until the status timer expires.
        RemoteAgency.getInstance().setRemoteInvite(true);
        this.getUiHelper().showProgress(R.string.conversation_remote_tips_transfer_in_progress);
        //监听转接任务状态
        this.setUpdateStatusListener(new OnAssistantUpdateStatusListener<UpdateStatusMsg>() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg updateStatus) {
                ConversationCode code = ConversationCode.parseCode(updateStatus.getStatus());
                switch (code){
                    case TASK_STATUS_AGREE_TRANSFER:{
                        // On agreement, opens the status page with a fixed title and the code's
                        // own message, then closes this fragment.
                        RouterWrapper.newBuilder(gainActivity())
                                .setRouterName("remote$status")
                                .setParams(
                                        RouterWrapper.ParameterBuilder.create()
                                                .addParam("title", getResources().getString(R.string.conversation_remote_tips_title_remote_assistance))
                                                .addParam("message", getResources().getString(code.getMessageResId()))
                                                .build()
                                ).build().start();
                        onBackPressed();
                    } break;
                    case TASK_STATUS_REFUSE_TRANSFER:{
                        // On refusal only a tip is shown and the fragment stays open, so the user
                        // can try again.
                        getUiHelper().showTips(code.getMessageResId());
                    } break;
                }
            }
        });
    }

    @Override
    public void onInvitedRemote(ExpertUserDataModel dataModel) {
        // Success is read before onUpdateDataModel handles the model; the fragment closes only
        // when the invite succeeded.
        boolean isSucceed = dataModel.isSuccessful();
        this.onUpdateDataModel(dataModel);
        if (isSucceed)onBackPressed();
    }

    @Override
    public void onReplacedHost() {
        this.getUiHelper().showProgress(R.string.conversation_remote_tips_replace_host_in_progress);
        //监听替换主持人任务状态
        this.setUpdateStatusListener(new OnAssistantUpdateStatusListener<UpdateStatusMsg>() {
            @Override
            public void onUpdateStatus(UpdateStatusMsg updateStatus) {
                ConversationCode code = ConversationCode.parseCode(updateStatus.getStatus());
                // The main remote page is resolved for every update, before the code is checked.
                String mainPage = RouterControllerBridge.RouterNameHelper.get_remote_default_page();
                switch (code){
                    case TASK_STATUS_AGREE_REPLACE_HOST:{
                        // Meeting mode is switched on before the main page starts, so that page
                        // opens with the flag already set.
                        RemoteAgency.getInstance().setRemoteMeetingMode(true);
                        getUiHelper().showTips(code.getMessageResId());
                        RouterWrapper.newBuilder(gainActivity()).setRouterName(mainPage).build().start();
                        onBackPressed();
                    } break;
                    case TASK_STATUS_REFUSE_REPLACE_HOST:{
                        // Refusal only shows the code's message; the user stays on the details.
                        getUiHelper().showTips(code.getMessageResId());
                    } break;
                }
            }
        });
    }

    @Override
    public void acquirePhonePermissions() {
        this.mRxPermissions = new RxPermissions(this);
        // The rationale query runs on a computation thread, and its result is handled on the main
        // thread, where dialogs can be shown.
        this.mRxPermissions.shouldShowRequestPermissionRationale(this.getActivity(), PermissionRequestConfigs.RTC_PERMISSIONS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(shouldShowRequestPermissionRationale -> {
                    // When a rationale should be shown, the permissions are requested directly.
                    // Otherwise (not asked yet, already granted, or denied for good) the system's
                    // prompt comes first, and only a denial shows a dialog that sends the user to
                    // this app's details page in system settings.
                    if (shouldShowRequestPermissionRationale){
                        this.checkPermissions(PermissionRequestConfigs.RTC_PERMISSIONS);
                    }else{
                        // The filter lets through only a denial, so granting ends the flow
                        // silently.
                        this.mRxPermissions.request(PermissionRequestConfigs.RTC_PERMISSIONS).filter(granted -> !granted).subscribe(denied ->
                        this.getUiHelper().showTips(0
                                                    , R.string.repository_detail_tips_acquire_phone_permissions
                                                    , R.string.repository_detail_authorization
                                                    , (dialog, which) -> {
                                                        Context context = getContext();
                                                        if (context == null){
                                                            // Falls back to the application context when the
                                                            // fragment is detached, so the package name can
                                                            // still be read.
                                                            context = BoxClientConfig.getInstance().getAppContext();
                                                        }
                                                        if (context != null) {
                                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                            Uri uri = Uri.parse("package:" + context.getPackageName());
                                                            intent.setData(uri);
                                                            startActivity(intent);
                                                        }
                                                    }
                                                    , R.string.repository_detail_cancel_and_exit
                                                    , null
                        ));
                    }
                }).subscribe();
    }

    /**
     * A denial re-shows the dialog, and confirming calls this method again, so it repeats until
     * the permissions are granted or the user cancels.
     */
    protected void checkPermissions(String... permissions){
        this.mRxPermissions.request(permissions)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(granted -> {
                    if (!granted) {
                        this.getUiHelper()
                                .showTips(0
                                        , R.string.repository_detail_tips_acquire_phone_permissions
                                        , R.string.repository_detail_authorization
                                        , (dialog, which) -> this.checkPermissions(permissions)
                                        , R.string.repository_detail_cancel_and_exit
                                        , null
                        );
                    }
                }).subscribe();
    }

    private boolean hasOverlayPermission(){
        // Below API 23 the check is skipped and true is returned; from API 23 on, overlay drawing
        // must be allowed through Settings.canDrawOverlays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getContext())) {
            this.getUiHelper()
                    .showTips(0
                            , R.string.repository_detail_tips_has_overlay_permission
                            , R.string.repository_detail_to_authorize
                            , (dialog, which) -> {
                                Context context = getContext();
                                if (context == null){
                                    context = BoxClientConfig.getInstance().getAppContext();
                                }
                                if (context != null) {
                                    // Opens the overlay-permission screen for this package, using
                                    // startActivityForResult with the request code shown.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                                    startActivityForResult(intent, 0x345);
                                }
                            }
                            , R.string.action_cancel
                            , null
            );
            // Returning false tells the caller to abandon the current request.
            return false;
        }
        return true;
    }

    protected void loadUser(){
        // Called from onDisplay and from each pull-to-refresh, always with the injected client id.
        this.getPresenter().loadUser(this.mClientId);
    }

    /**
     * 请求远程协助
     */
    protected void requestRemote(boolean av) {
        // The analytics event is recorded before the latency check, so attempts are logged even
        // when poor network stops them.
        UmengBehaviorCollector.create(getContext())
                .setBehavior(IRemoteCallBehaviorHanlder.Request.create(mExpertUserEntity))
                .exec();
        //判断当前网络延时情况
        NetworkStrength strength = NetworkStrength.parseDelay(NetworkLatencyManager.getCurrentDelay());
        // With no usable latency reading, only a tip is shown and no request is sent.
        if (strength == NetworkStrength.NONE){
            getUiHelper().showTips(R.string.remote_tips_network_latency_exception, R.string.dialog_button_confirm);
        }else if (strength == NetworkStrength.STRONG){
            getUiHelper().showToastSuccess(R.string.remote_tips_network_latency_strong);
            // The AV flag is set right before the presenter request on every path that sends one,
            // so the request sees the type the user chose.
            RemoteAgency.getInstance().setRemoteAVCall(av);
            this.getPresenter().requestRemote();
        }else if (strength == NetworkStrength.MEDIUM){
            // Medium and weak latency ask for confirmation; the flag is set and the request sent
            // only if the user confirms, and cancel does nothing.
            getUiHelper().showTips(R.string.remote_tips_network_latency_medium
                    , R.string.dialog_button_confirm, (dialog, which) -> {
                        RemoteAgency.getInstance().setRemoteAVCall(av);
                        getPresenter().requestRemote();
                    }, R.string.dialog_button_cancel, null);
        }else if (strength == NetworkStrength.WEAK){
            getUiHelper().showTips(R.string.remote_tips_network_latency_weak
                    , R.string.dialog_button_confirm, (dialog, which) -> {
                        RemoteAgency.getInstance().setRemoteAVCall(av);
                        getPresenter().requestRemote();
                    }, R.string.dialog_button_cancel, null);
        }
    }

    /**
     * 转接远程协助
     */
    protected void transferRemote() {
        // Bound only for an expert in remote mode viewing an online, idle non-participant.
        this.getPresenter().transferRemote();
    }
    /**
     * 邀请远程会议
     */
    protected void inviteRemote() {
        // Bound under the same conditions as transfer.
        this.getPresenter().inviteRemote();
    }
    /**
     * 替换当前主持人
     */
    protected void replaceHost() {
        // Bound only for an expert in remote mode viewing an online participant.
        this.getPresenter().replaceHost();
    }

    protected void setUpdateStatusListener(OnAssistantUpdateStatusListener onAssistantUpdateStatusListener){
        // Starting the timer first disposes any earlier one, so each operation gets a full
        // three-minute window.
        this.requestStatusTimer();
        // The newest operation replaces any earlier delegate, so only its outcome is handled.
        this.mOnAssistantUpdateStatusListener = onAssistantUpdateStatusListener;
        // The wrapper is created and registered once per fragment; later calls only swap the
        // delegate.
        if (this.mUpdateStatusListener==null){
            this.mUpdateStatusListener = new OnAssistantUpdateStatusListener<UpdateStatusMsg>() {
                @Override
                public void onUpdateStatus(UpdateStatusMsg updateStatus) {
                    // After timer expiry the delegate is null, so a late update is ignored and the
                    // progress dialog is not touched.
                    if (mOnAssistantUpdateStatusListener!=null){
                        disposedStatusTimer();
                        getUiHelper().dismissProgress();
                        // Timer disposal and progress dismissal happen before delegation, so the
                        // delegate can navigate or show tips on a clear screen.
                        mOnAssistantUpdateStatusListener.onUpdateStatus(updateStatus);
                    }
                }
            };
            AssistantControllerHandler.registerUpdateStatusListener(this.mUpdateStatusListener);
        }
    }

    /**
     * 180 * 1000L = 180000 ms, so the wait lasts three minutes. Any earlier timer is disposed
     * first, so at most one is pending. On expiry it drops the delegate, so a late status update
     * is not acted on, clears the invite flag, closes the progress dialog, posts the finish event
     * and shows a failure toast.
     */
    protected void requestStatusTimer(){
        this.disposedStatusTimer();
        this.disposable = ObservableHelper
                .timer(180 * 1000L)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                       mOnAssistantUpdateStatusListener = null;
                       RemoteAgency.getInstance().setRemoteInvite(false);
                       getUiHelper().dismissProgress();
                       RemoteCallEvent.finish().post();
                       getUiHelper().showToastError(R.string.conversation_remote_tips_remote_request_failed);
                });
    }

    /**
     * Disposes and clears the timer, so repeated calls are harmless; it is used when a timer
     * starts, when a status update arrives, and in onDestroy.
     */
    protected void disposedStatusTimer(){
        if (this.disposable != null){
            if (!this.disposable.isDisposed())this.disposable.dispose();
             this.disposable = null;
        }
    }

    @Override
    public void onDestroy() {
        // Both the wrapper and the delegate are unregistered and cleared before super.onDestroy,
        // and then the timer is disposed so its callback cannot touch the UI after destruction.
        if (this.mUpdateStatusListener != null){
            MessageHandler.unregisterListener(mUpdateStatusListener);
            this.mUpdateStatusListener = null;
        }
        if (mOnAssistantUpdateStatusListener != null){
            MessageHandler.unregisterListener(mOnAssistantUpdateStatusListener);
            this.mOnAssistantUpdateStatusListener = null;
        }
        this.disposedStatusTimer();
        super.onDestroy();
    }
}
