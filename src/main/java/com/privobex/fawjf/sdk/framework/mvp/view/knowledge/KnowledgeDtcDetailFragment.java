/*
 * Shows details for one diagnostic trouble code. Router parameters are injected into fields, then
 * a background load resolves one DtcInfoEntity, and a second background load, started from the
 * first load's result, fetches knowledge tabs for the resolved code. In aux mode (isDtcAux) the
 * entry comes from the shared dtcController's data model. Otherwise it is fetched over the network
 * from code and ecu type, but only when no content was passed in. The first load writes code and
 * ecuModel back into the fields that the tab query then reads. Both subscriptions share one
 * CompositeDisposable that is cleared on destroy.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.knowledge;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.service.api.ServiceApiManager;
import com.zendador.cloud.platform.sdk.service.api.callback.ServiceStateCallback;
import com.zendador.cloud.platform.sdk.service.api.result.ResponseResult;
import com.zendador.cloud.platform.strategy.auxiliary_diagnosis.domain.DefaultDtcKnowledgeTabEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiDtcController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.EcuModelEntity;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.AuxQueryActionImpl;
import com.privobex.fawjf.sdk.business.api.repository.action.client.impl.DtcInfoActionImpl;
import com.privobex.fawjf.sdk.domain.DtcInfosEntity;
import com.privobex.fawjf.sdk.framework.mvp.holder.AuxDiagnosisDetailViewHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class KnowledgeDtcDetailFragment extends DefaultTitleBarFragment {
    /**
     * Filled by Router.inject in onCreate. isDtcAux keeps its default of true unless injected,
     * which selects the controller path over the network path.
     */
    @RouterParam("id")
    protected String id;
    @RouterParam("type")
    protected String ecuType;
    @RouterParam("code")
    protected String code;
    @RouterParam("isDtcAux")
    protected boolean isDtcAux = true;
    @RouterParam("ecuModel")
    protected String ecuModel;
    @RouterParam("ecuCode")
    protected String ecuCode;
    @RouterParam("content")
    protected String content;
    @RouterParam("detailTitle")
    protected String title;
    @RouterParam("partNumber")
    protected String partNumber;

    /**
     * Created on the first content layout and reused if the layout is created again.
     */
    protected AuxDiagnosisDetailViewHolder viewHolder;
    /**
     * Shared by both loads; the tab load is added from inside the first load's subscriber.
     */
    protected CompositeDisposable composite = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection comes first so the router fields, including title read by initTitleBar, are
        // set before the base class's onCreate runs.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        // A missing or empty title hides the whole bar instead of showing a blank one.
        if (TextUtils.isEmpty(title)) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(title);
            titleBar.setTitleGravity(TitleBar.TitleGravity.CENTER);
        }
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_aux_diagnosis_dtc_detail;
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        // Keeps a single holder even if the content layout is created more than once.
        if (this.viewHolder == null) {
            this.viewHolder = new AuxDiagnosisDetailViewHolder(content, getChildFragmentManager());
        }
        if (!this.isDtcAux) {
            // Only the non-aux path shows progress. showTabList dismisses it at the end of the
            // chain, also when the tab query fails or no code exists.
            this.getUiHelper().showProgress();
        }
        this.composite.add(this.loadDtcInfo());
    }

    /**
     * Resolves the entry on an io thread and delivers it on the main thread. The subscriber never
     * sees null: an empty DtcInfoEntity is emitted when nothing was found or an error was
     * swallowed.
     */
    protected Disposable loadDtcInfo() {
        return Observable.create((ObservableEmitter<DtcInfoEntity> emitter) -> {
            DtcInfoEntity item = null;
            if (isDtcAux) {
                // When the controller lookup returns null, item stays null and an empty entity is
                // emitted.
                RmiDtcController controller = (RmiDtcController) ControllerSupportWrapper.getController("dtcController");
                if (controller != null) {
                    DtcInfoDataModel dataModel = controller.$model();
                    item = dataModel.getSelectedItem();
                    // With no selected item, the router id is used, or the model's selected id
                    // when that is empty. It is matched case-insensitively against the source
                    // list, and the first match wins.
                    if (item == null) {
                        String id = this.id;
                        if (id == null || id.isEmpty()) {
                            id = dataModel.getSelectedItemId();
                        }
                        if (id != null) {
                            for (DtcInfoEntity child : dataModel.getSource()) {
                                if (id.equalsIgnoreCase(child.id)) {
                                    item = child;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (TextUtils.isEmpty(content)
                    && !TextUtils.isEmpty(this.code)
                    && !TextUtils.isEmpty(this.ecuType)) {
                // Use the text inside the parentheses of the type when present
                String ecuType = this.ecuType;
                // Example: for "Engine(EMS)" start is 7 and end is 10, giving "EMS". Without "("
                // indexOf gives -1, so start is 0 and the type is kept whole. A ")" before "("
                // also keeps it whole.
                int start = ecuType.indexOf("(") + 1;
                if (start > 0) {
                    int end = ecuType.indexOf(")");
                    if (end > start) {
                        ecuType = ecuType.substring(start, end);
                    }
                }
                try {
                    // Blocks this io thread until the first response. Any exception from the call
                    // is caught below, leaving item null.
                    ResponseResult<DtcInfosEntity> httpResult = DtcInfoActionImpl.getInstance()
                            .dtcInfo(this.code, ecuType, this.ecuModel)
                            .subscribeOn(Schedulers.io())
                            .blockingFirst();
                    if (httpResult != null) {
                        DtcInfosEntity entity = httpResult.getData();
                        if (entity != null) {
                            item = new DtcInfoEntity();
                            try {
                                item.code = entity.getFCode();
                                item.content = entity.getTitle();
                                // The title is preferred; the description is used only when the
                                // title is empty.
                                if (TextUtils.isEmpty(item.content)) {
                                    item.content = entity.getDescribe();
                                }
                            } catch (Exception e) {
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }
            // Exactly one item followed by completion, so the subscriber runs once.
            emitter.onNext(item != null ? item : new DtcInfoEntity());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dtcInofEntity -> {
                    // Router values take priority: only missing code and ecuModel are copied from
                    // the loaded entity. These field writes are what loadAuxTab reads later.
                    if (code == null) {
                        code = dtcInofEntity.code;
                    }
                    if (ecuModel == null) {
                        ecuModel = dtcInofEntity.ecuModel;
                    }
                    // With no code at all, only the description is shown and no tab query is made.
                    // showTabList(null) still ends any progress.
                    if (code == null) {
                        if (dtcInofEntity.content != null) {
                            this.viewHolder.setDesc(dtcInofEntity.content);
                        } else {
                            this.viewHolder.setDesc(this.content);
                        }
                        showTabList(null);
                    } else {
                        if (dtcInofEntity.content != null) {
                            // Example: code "X123" and content "Sensor fault" display as "X123
                            // Sensor fault", separated by three spaces.
                            this.viewHolder.setDesc(String.format("%s   %s", code, dtcInofEntity.content));
                        } else {
                            this.viewHolder.setDesc(String.format("%s   %s", code, this.content == null ? "" : this.content));
                        }
                        this.composite.add(this.loadAuxTab(code));
                    }
                });
    }

    /**
     * Fills the tab query's ecu parameters from the fields first. In aux mode only, it then uses
     * the stored target ecu info, and after that the vehicle's ecu model map. The list is reported
     * to showTabList on the main thread, or null on error.
     */
    protected Disposable loadAuxTab(String dtcCode) {
        return Observable.create((ObservableEmitter<List<DefaultDtcKnowledgeTabEntity>> emitter) -> {
            String ecuModel = this.ecuModel;
            String ecuCode = this.ecuCode;
            String ecuType = this.ecuType;
            String partNumber = this.partNumber;
            // A numeric style id. When set, it replaces ecuType with whatever matchNameById
            // returns for it.
            Integer assemblyStyle = null;
            if (isDtcAux) {
                // Only missing values are filled from the stored info. When no ecuType was passed,
                // the stored assembly style is used in its place.
                DiagnoseEcuInfoCompat ecuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                if (ecuModel == null) {
                    ecuModel = ecuInfo.getEcuModel();
                }
                if (ecuCode == null) {
                    ecuCode = ecuInfo.getEcuCode();
                }
                if (ecuType == null) {
                    assemblyStyle = ecuInfo.getAssemblyStyle();
                }
            }
            // The map is consulted only when the part number is missing and a model is known. It
            // is keyed by ecuModel and supplies the part number, and ecuCode and ecuType only
            // where they are still null.
            if (partNumber == null && ecuModel != null) {
                ArrayMap<String, EcuModelEntity> ecuModelMap = VehicleInfoHelper.getInstance().getEcuModelMap();
                if (ecuModelMap != null && ecuModelMap.size() > 0) {
                    EcuModelEntity modelEntity = ecuModelMap.get(ecuModel);
                    if (modelEntity != null) {
                        partNumber = modelEntity.getPartNumber();
                        if (ecuCode == null) {
                            ecuCode = modelEntity.getEcuCode();
                        }
                        if (ecuType == null) {
                            ecuType = modelEntity.getStyle();
                            try {
                                assemblyStyle = Integer.parseInt(ecuType);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }
            // A numeric ecuType overrides any earlier style; for example, "3" gives assemblyStyle
            // 3. A non-numeric type leaves assemblyStyle unchanged and is sent as is, unless a
            // style was already set.
            if (ecuType != null) {
                try {
                    assemblyStyle = Integer.parseInt(ecuType);
                } catch (Exception ignored) {
                }
            }
            if (assemblyStyle != null) {
                ecuType = BoxClientConfig.getInstance().matchNameById(assemblyStyle);
            }
            // Bridges the callback API into the Observable. Success emits the list and completes.
            // Failure emits the error, which the subscriber turns into showTabList(null).
            ServiceApiManager
                    .getInstance()
                    .put(AuxQueryActionImpl.get().queryTab(ecuCode, ecuModel, ecuType, dtcCode, partNumber))
                    .execute(new ServiceStateCallback<List<DefaultDtcKnowledgeTabEntity>>() {
                        @Override
                        public void onSuccess(List<DefaultDtcKnowledgeTabEntity> response) {
                            emitter.onNext(response);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            emitter.onError(throwable);
                            emitter.onComplete();
                        }
                    });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTabList, throwable -> showTabList(null));
    }

    @Override
    protected void onDisplay() {

    }

    @Override
    public void onDestroy() {
        // Disposes both subscriptions so late results do not reach the destroyed view.
        this.composite.clear();
        super.onDestroy();
    }

    /**
     * tabList may be null when no code was available or the tab query failed.
     */
    public void showTabList(List<DefaultDtcKnowledgeTabEntity> tabList) {
        // The holder can still be null if this runs before the content layout exists. Progress is
        // dismissed either way.
        if (this.viewHolder != null) {
            this.viewHolder.showTabList(isDtcAux, tabList);
        }
        if (!this.isDtcAux) {
            this.getUiHelper().dismissProgress();
        }
    }
}
