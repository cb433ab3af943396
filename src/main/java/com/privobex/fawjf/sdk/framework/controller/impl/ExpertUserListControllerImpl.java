/*
 * Fetches lists of expert users from the platform service, filters them into the items of an
 * ExpertUserListDataModel, and separately loads filter data. Each of the three list queries first
 * reads the current user's name from the user info controller. It then sends a request through
 * ServiceApiManager, lets setSuccessExperts filter the returned beans into the model, and emits
 * the model from onComplete. If reading the user name throws, setErrorExperts puts an alert
 * message and an empty list on the model and no request is sent. Every method writes to the model
 * returned by $model(), so a later call replaces the items of an earlier one.
 */
package com.privobex.fawjf.sdk.framework.controller.impl;

import com.zendador.cloud.platform.sdk.ZendaDorSDK;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.UserInfoDataModel;
import com.zendador.sdk.knife.annotation.Controller;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.domain.ExpertListReq;
import com.privobex.fawjf.sdk.business.api.domain.ExpertUserBean;
import com.privobex.fawjf.sdk.business.api.domain.FilerDataBean;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.ExpertUserListCuserActionImpl;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.ExperterActionImpl;
import com.privobex.fawjf.sdk.framework.controller.RmiExpertUserListController;
import com.privobex.fawjf.sdk.framework.datamodel.ExpertUserListDataModel;

import java.util.ArrayList;
import java.util.List;

@RequiresDataModel(ExpertUserListDataModel.class)
@Controller(name = "expertUserListController")
public class ExpertUserListControllerImpl extends AbstractController<ExpertUserListDataModel> implements RmiExpertUserListController {


    /**
     * Queries the assist state list for this client and keeps only online experts who are not the
     * local user, not a participant and not a host.
     */
    @Override
    public DataModelObservable<ExpertUserListDataModel> getassiststateList() {
        return DataModelObservable.put((emitter) -> {
            String userName;
            String strSuserId;
            try {
                // A null anywhere along the user info chain throws here and is caught below, so
                // the request is never sent without an id.
                userName = getUserInfoController().$model().getUserInfo().getUserName();
                String strClientId = ZendaDorSDK.getClientId();
                // The id joins the Expert client type value, the SDK client id and the local user
                // name with hyphens, in that order.
                strSuserId = ClientType.Expert.getValue() + "-" + strClientId + "-" + userName;
            } catch (Exception e) {
                // The error model is emitted and the lambda returns, so no service call follows a
                // failed lookup.
                emitter.onNext(this.setErrorExperts(R.string.null_exception_tip));
                return;
            }
            ServiceApiManager.getInstance()
                    .put(ExpertUserListCuserActionImpl.get().getassiststateList(strSuserId))
                    .execute(new AbstractPlatformResultConsumer<List<ExpertUserBean>>(emitter) {
                        @Override
                        public void onSuccessful(List<ExpertUserBean> data) {
                            super.onSuccessful(data);
                            setSuccessExperts(data, userName, false);
                        }

                        @Override
                        public void onComplete() {
                            // Emitting from onComplete sends the model after setSuccessExperts has
                            // already replaced its items in onSuccessful.
                            emitter.onNext($model());
                        }
                    });
        });
    }

    /**
     * Lists users by the remote user name but excludes the local user name from the result.
     * Passing true keeps every online, non-self user, whatever their participant or host status.
     */
    @Override
    public DataModelObservable<ExpertUserListDataModel> queryUserList() {
        return DataModelObservable.put((emitter) -> {
            String userName;
            String localUserName;
            try {
                UserInfoDataModel userInfoDataModel = getUserInfoController().$model();
                // The remote name is what the server is queried with; the local name is only used
                // to drop the caller's own entry.
                userName = userInfoDataModel.getRemoteUserInfo().getUserName();
                localUserName = userInfoDataModel.getUserInfo().getUserName();
            } catch (Exception e) {
                emitter.onNext(this.setErrorExperts(R.string.null_exception_tip));
                return;
            }
            ServiceApiManager.getInstance()
                    .put(ExpertUserListCuserActionImpl.get().listBySuser(userName))
                    .execute(new AbstractPlatformResultConsumer<List<ExpertUserBean>>(emitter) {
                        @Override
                        public void onSuccessful(List<ExpertUserBean> data) {
                            super.onSuccessful(data);
                            setSuccessExperts(data, localUserName, true);
                        }

                        @Override
                        public void onComplete() {
                            emitter.onNext($model());
                        }
                    });
        });
    }

    /**
     * Lists users by province. The request carries the remote user name, and null is passed as the
     * name to exclude, so no entry is dropped for being the caller.
     */
    @Override
    public DataModelObservable<ExpertUserListDataModel> queryUserListByProvince(ExpertListReq expertListReq) {
        return DataModelObservable.put((emitter) -> {
            String userName;
            try {
                userName = getUserInfoController().$model().getRemoteUserInfo().getUserName();
            } catch (Exception e) {
                emitter.onNext(this.setErrorExperts(R.string.null_exception_tip));
                return;
            }
            // A null request skips the name assignment but is still handed to listByProvince.
            if (expertListReq != null) {
                expertListReq.setUserName(userName);
            }
            ServiceApiManager.getInstance().put(ExpertUserListCuserActionImpl.get().listByProvince(expertListReq)).execute(new AbstractPlatformResultConsumer<List<ExpertUserBean>>(emitter) {
                @Override
                public void onSuccessful(List<ExpertUserBean> data) {
                    super.onSuccessful(data);
                    setSuccessExperts(data, null, true);
                }

                @Override
                public void onComplete() {
                    emitter.onNext($model());
                }
            });
        });
    }

    /**
     * Mutates and returns the model. The message text comes from the given string resource, the
     * type is Alert, and the items become an empty list, which clears items left by an earlier
     * call.
     */
    protected ExpertUserListDataModel setErrorExperts(int resourceId) {
        ExpertUserListDataModel model = $model();
        model.setMessage(getContext().getResources().getString(resourceId));
        model.setMessageType(DataModel.MessageType.Alert);
        model.setItems(new ArrayList<>());
        return model;
    }

    /**
     * Builds a new list from datas and always replaces the model's items with it, so null or empty
     * input leaves an empty list. Example with the flag false: offline A is skipped, B matching
     * userName is skipped, online host C is skipped, and online D that is neither participant nor
     * host is kept, giving [D]. With the flag true, C would be kept as well.
     */
    protected void setSuccessExperts(List<ExpertUserBean> datas, String userName,
                                     boolean getAllListOrOnlineList) {
        List<ExpertUserBean> resultExperts = new ArrayList<>();
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                ExpertUserBean user = datas.get(i);

                if (!user.isOnline()) {
                    continue;
                }
                // A null userName disables the self-exclusion.
                if (userName != null && userName.equals(user.getUserName())) {
                    continue;
                }
                // When the flag is true, the participant and host checks below are bypassed.
                if(getAllListOrOnlineList) {
                    resultExperts.add(user);
                    continue;
                }
                if (!user.isParticipant() && !user.isHost()) {
                    resultExperts.add(user);
                }
            }
        }
        $model().setItems(resultExperts);
    }

    /**
     * Loads filter data via viewBusiness and stores it on the model. This consumer emits the model
     * only from onSuccessful, so it emits nothing unless the call succeeds.
     */
    @Override
    public DataModelObservable<ExpertUserListDataModel> getFilterDatas() {
        return DataModelObservable.put(emitter ->
                ServiceApiManager.getInstance().put(
                        ExperterActionImpl.getInstance()
                                .viewBusiness())
                        .execute(new AbstractPlatformResultConsumer<FilerDataBean>(emitter) {
                            @Override
                            public void onSuccessful(FilerDataBean data) {
                                super.onSuccessful(data);
                                $model().setFilterData(data);
                                emitter.onNext($model());
                            }
                        }));
    }
}
