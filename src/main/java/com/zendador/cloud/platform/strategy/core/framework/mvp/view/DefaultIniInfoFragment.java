/*
 * Shows a vehicle's ini entries as a classified list and offers read, write, import and export
 * actions from the title bar's more menu, all carried out through the presenter. Write and export
 * first collect the edited values from the list view on a worker thread, then pass them to the
 * presenter on the UI thread. Local technician mode and remote expert mode load by reading at
 * once. Remote technician mode waits for remote read or write requests. Expert meeting mode
 * renders results pushed from the other side, and after a successful write it also updates the
 * stored VIN. Import goes through a file picker whose result comes back in onActivityResult.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.UpdateIniInfoEvent;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoReadListener;
import com.zendador.cloud.platform.strategy.core.framework.msg.listeners.OnIniInfoWriteListener;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultIniInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultIniInfoViewHolder;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultIniInfoPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;
import com.zendador.cloud.platform.strategy.core.kit.tools.TitleBarSupportDelegate;
import com.zendador.cloud.platform.strategy.core.kit.tools.Utils;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuWrapper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.tools.FilePickerHelper;
import com.zendador.cloud.platform.strategy.core.tools.ItemStyleVerifyTools;
import com.zendador.cloud.platform.strategy.core.tools.ListViewDataParserTools;
import com.zendador.cloud.platform.strategy.core.tools.TitleBarActionMenuTools;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;

import java.io.File;
import java.util.List;

@RequiresPresenter(DefaultIniInfoPresenterImpl.class)
public class DefaultIniInfoFragment extends BaseRemoteFragment<DefaultIniInfoPresenterImpl, IniInfoDataModel>
                                     implements IDefaultIniInfoFunction.View {
    /**
     * Null until onContentLayoutCreated runs; writeIniInfo and exportIniInfo dereference it, so
     * they must not run before the layout exists.
     */
    protected DefaultIniInfoViewHolder viewHolder;

    @Override
    protected int onBindContentLayoutId() {
        return DefaultIniInfoViewHolder.LAYOUT_ID;
    }

    @Override
    protected void onContentLayoutCreated(View contentLayout) {
        viewHolder = new DefaultIniInfoViewHolder(contentLayout);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.ini_info_title_bar_title);
        initMoreMenu();
    }

    /**
     * Returns without adding anything if the fragment has no context or no title bar delegate;
     * otherwise the items appear in the order read, write, import, export.
     */
    protected void initMoreMenu() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        TitleBarSupportDelegate titleBarDelegate = getTitleBarDelegate();
        if (titleBarDelegate == null) {
            return;
        }

        titleBarDelegate.enableMoreMenuAction();
        PopMenuWrapper menuWrapper = titleBarDelegate.getMenuWrapper();
        menuWrapper.addMenuItem(getReadOperationMenuItem(context));
        menuWrapper.addMenuItem(getWriteOperationMenuItem(context));
        menuWrapper.addMenuItem(getImportOperationMenuItem(context));
        menuWrapper.addMenuItem(getExportOperationMenuItem(context));
    }

    public PopMenuItem<?> getReadOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createReadOperationMenuItem(context, (item) -> readIniInfo());
    }

    /**
     * Also serves as the initial load for local technician mode and remote expert mode, and as the
     * response to a remote read request in technician mode.
     */
    public void readIniInfo() {
        getUiHelper().showProgress();
        getPresenter().readIniInfo();
    }

    public PopMenuItem<?> getWriteOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createWriteOperationMenuItem(context, (item) -> writeIniInfo());
    }

    /**
     * The two-argument thread constructor turns verification on, so an entry that fails the style
     * check stops the write: the presenter is never called and a tip is shown instead.
     */
    public void writeIniInfo() {
        getUiHelper().showProgress();
        new ObtainIniInfosThread(viewHolder.getClassifyListView(), (values -> {
            getPresenter().writeIniInfo(values);
        })).start();
    }

    public PopMenuItem<?> getExportOperationMenuItem(Context context) {
        return TitleBarActionMenuTools.createExportOperationMenuItem(context, (item) -> exportIniInfo());
    }

    public void exportIniInfo() {
        getUiHelper().showProgress();
        // Passing false skips the style verification, so export proceeds even with entries that a
        // write would reject.
        new ObtainIniInfosThread(viewHolder.getClassifyListView(), false, (values -> {
            getPresenter().exportIniInfo(values);
        })).start();
    }

    public PopMenuItem<?> getImportOperationMenuItem(Context context) {
        // Only opens the picker; the chosen file is handled in onActivityResult.
        return TitleBarActionMenuTools.createImportOperationMenuItem(context, (item) -> FilePickerHelper.openIniFilePicker(this));
    }

    @Override
    public void showIniInfo(List<ClassifyItemEntity<IniInfoEntity>> items) {
        // Replaces the list contents; also used as the callback that doClassify calls with the
        // grouped entries.
        viewHolder.setClassifyItems(items);
    }

    //技师模式-本地
    @Override
    public void onDisplayTechnicianLocal() {
        readIniInfo();
    }

    //技师模式-远程
    @Override
    public void onDisplayTechnicianRemote() {
        // A remote read request simply repeats the local read, so the local device answers from
        // the vehicle.
        OnIniInfoReadListener readListener = new OnIniInfoReadListener() {
            @Override
            protected void onReadIniInfo(IniInfoDataModel dataModel) {
                onDisplayTechnicianLocal();
            }
        };
        // Each listener is registered both with the remote bridge and with the controller handler.
        getRemoteModeBridge().addRemoteMessageListener(readListener);
        IniInfoControllerHandler.registerReadIniInfoListener(readListener);


        OnIniInfoWriteListener iniWriteReceiver = new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(IniInfoDataModel dataModel) {
                getUiHelper().showProgress();
                // Writes the values carried by the remote message as they are; the list view is
                // not parsed, so no verification takes place.
                getPresenter().writeIniInfo(dataModel.getValues());
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(iniWriteReceiver);
        IniInfoControllerHandler.registerWriteIniInfoListener(iniWriteReceiver);

    }

    //专家模式-远程
    @Override
    public void onDisplayExpertRemote() {
        readIniInfo();
    }

    //专家模式-同屏
    @Override
    public void onDisplayExpertMeeting() {

        //基础信息读取-监听
        OnIniInfoReadListener iniInfoReceiver = new OnIniInfoReadListener() {
            @Override
            protected void onReadIniInfo(IniInfoDataModel dataModel) {
                // Read results from the other side are stored first and then grouped for display,
                // so the list mirrors the remote screen.
                onUpdateDataModel(dataModel);
                List<IniInfoEntity> values = dataModel.getInfos();
                getPresenter().$model().doClassify(values, DefaultIniInfoFragment.this::showIniInfo);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(iniInfoReceiver);
        IniInfoControllerHandler.registerReadIniInfoListener(iniInfoReceiver);

        //基础信息写入-监听
        OnIniInfoWriteListener iniWriteReceiver = new OnIniInfoWriteListener() {
            @Override
            protected void onWriteIniInfo(IniInfoDataModel dataModel) {
                List<IniInfoEntity> values = dataModel.getInfos();
                // A missing message is filled with the default success or failure text before the
                // data model is stored.
                if (dataModel.isSuccessful()) {
                    if (Check.isEmpty(dataModel.getMessage())) {
                        dataModel.setMessage(getResources().getString(R.string.dialog_message_info_write_success));
                    }
                    //更新VIN信息
                    if (values != null && values.size() > 0) {
                        // The VIN is only copied when the write succeeded, the reply has entries
                        // and a target info object is already stored.
                        DiagnoseEcuInfoCompat diagnoseEcuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
                        if (diagnoseEcuInfo != null) {
                            for (IniInfoEntity info : values) {
                                if (info == null) {
                                    continue;
                                }
                                // An entry matches if its code is exactly "vin" or its name equals
                                // "VIN" in any case; for example, code "VIN" with a null name does
                                // not match, and when several entries match, the last one wins.
                                if ("vin".equals(info.code) || (info.name != null && info.name.equalsIgnoreCase("VIN"))) {
                                    diagnoseEcuInfo.setVin(info.value);
                                }
                            }
                            // Saving and posting the update event happen whenever a target info
                            // object exists, even if no entry matched the VIN.
                            PreferenceSettings.getInstance().saveTargetInfo(diagnoseEcuInfo);
                            UpdateIniInfoEvent.updateIni().post();
                        }
                    }

                } else {
                    if (Check.isEmpty(dataModel.getMessage())) {
                        dataModel.setMessage(getResources().getString(R.string.dialog_message_info_write_failure));
                    }
                }
                // Runs on both success and failure, so failed writes are still shown with their
                // message.
                onUpdateDataModel(dataModel);
                getPresenter().$model().doClassify(values, DefaultIniInfoFragment.this::showIniInfo);
            }
        };
        getRemoteModeBridge().addRemoteMessageListener(iniWriteReceiver);
        IniInfoControllerHandler.registerWriteIniInfoListener(iniWriteReceiver);
    }

    //专家模式-复盘
    @Override
    public void onDisplayExpertPlayback() {

    }

    /**
     * Parses the list on a background thread and hands the result back on the UI thread. The
     * callback must run on the UI thread because it calls into the presenter.
     */
    protected class ObtainIniInfosThread extends Thread {
        ListView listView;
        boolean isNeedVerify;
        ExecuteConsumer<List<IniInfoEntity>> resultAction;

        public ObtainIniInfosThread(ListView listView, ExecuteConsumer<List<IniInfoEntity>> resultAction) {
            // Verification is on by default.
            this(listView, true, resultAction);
        }

        public ObtainIniInfosThread(ListView listView, boolean isNeedVerify, ExecuteConsumer<List<IniInfoEntity>> resultAction) {
            this.listView = listView;
            this.isNeedVerify = isNeedVerify;
            this.resultAction = resultAction;
        }

        @Override
        public void run() {
            // No Runnable was given to the constructor, so Thread's own run does nothing here.
            super.run();
            try {
                List<IniInfoEntity> values = ListViewDataParserTools.parseIniInfos(getContext(), isNeedVerify, listView);
                // An exception thrown by the result action is only printed; in that case the
                // progress shown by the caller is not dismissed here.
                getUiHelper().runOnUiThread(() -> {
                    try {
                        resultAction.accept(values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (ItemStyleVerifyTools.VerifyException e) {
                e.printStackTrace();
                getUiHelper().runOnUiThread(() -> {
                    getUiHelper().dismissProgress();
                    getUiHelper().showTips(getResources().getString(R.string.ini_info_data_error), e.getError());
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FilePickerHelper.onActivityResult(requestCode, resultCode, data, paths -> {
            // Only the first picked path is used. A null or empty path list does nothing, while an
            // empty path or a file that does not exist shows the import-failure toast.
            if (paths != null && paths.size() > 0) {
                String filePath = paths.get(0);
                if (!Utils.isTextEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        getPresenter().importIniInfo(file);
                    } else {
                        getUiHelper().showToast(getResources().getString(R.string.dialog_message_info_import_failure));
                    }
                } else {
                    getUiHelper().showToast(getResources().getString(R.string.dialog_message_info_import_failure));
                }
            }
        });
    }
}
