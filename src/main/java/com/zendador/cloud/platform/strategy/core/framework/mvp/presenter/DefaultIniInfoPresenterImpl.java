/*
 * Drives the INI page through the model. Results are classified into the list, and each outcome
 * ends in update, which stores success and message in the shared data model and hands it to the
 * view. In a remote session, the expert side only forwards requests to the peer. The technician
 * side does the box work and then mirrors each result to the peer. onCreate must run before any
 * other call, since it builds the model they use.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import android.content.Context;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.ControllerMethod;
import com.zendador.cloud.platform.strategy.core.framework.controller.IniInfoControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.mvp.function.IDefaultIniInfoFunction;
import com.zendador.cloud.platform.strategy.core.framework.mvp.model.DefaultIniInfoModelImpl;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;
import com.zendador.nucleus.presenter.Presenter;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The INI page: reads the items from the box into the list, writes the values given, exports them
 * to a file and imports a file back into the list. Writes and exports may be asked from any thread;
 * the page hears back on the main thread.
 */
public class DefaultIniInfoPresenterImpl extends Presenter<IDefaultIniInfoFunction.View> {

    /**
     * Holds the items last read, which an import is matched against, the values last asked to
     * write, and the last status and message. It is reused across calls, not rebuilt.
     */
    private final IniInfoDataModel dataModel = new IniInfoDataModel();
    /**
     * Null until onCreate. A subclass can supply another model by overriding onCreateModel, for
     * example one whose getIniGroup differs.
     */
    private DefaultIniInfoModelImpl model;

    @Override
    protected void onCreate() {
        model = onCreateModel(getContext());
    }

    protected DefaultIniInfoModelImpl onCreateModel(Context context) {
        return new DefaultIniInfoModelImpl(context);
    }

    public DefaultIniInfoModelImpl $model() {
        return model;
    }

    public DataModel $dataModel() {
        return dataModel;
    }

    /** The expert in a remote session asks the technician's side, whose answer his page hears. */
    public void readIniInfo() {
        // An empty data model goes with the request, since the expert has nothing to send; nothing
        // on this path touches the list.
        if (isExpertRemote()) {
            sendToPeer(new IniInfoControllerHandler.Methods.ReadIniInfoMethod(new IniInfoDataModel()));
            return;
        }
        model.readIniInfo().execute(result -> {
            if (result.enOK) {
                dataModel.setInfos(result.infos);
                // The view gets classified copies, while dataModel keeps the items as read;
                // importIniInfo later maps a file onto those.
                model.doClassify(result.infos, this::showIniInfo);
            }
            // Runs on failure too. Success leaves the message null, and failure carries the box's
            // message.
            update(result.enOK, result.enOK ? null : result.message);
            // The technician mirrors the result after update, so peerDataModel copies the status
            // and message just set.
            if (RemoteAgency.getInstance().isRemoteMode()) {
                sendToPeer(new IniInfoControllerHandler.Methods.ReadIniInfoMethod(peerDataModel(result.infos)));
            }
        });
    }

    /**
     * On success the items are read again, so the list and the values read are the box's. The
     * expert in a remote session asks the technician's side to write them.
     */
    public void writeIniInfo(List<IniInfoEntity> values) {
        // Stored before the expert check, so both sides keep the values asked for, even if the
        // write later fails.
        dataModel.setValues(values);
        if (isExpertRemote()) {
            IniInfoDataModel request = new IniInfoDataModel();
            request.setValues(values);
            sendToPeer(new IniInfoControllerHandler.Methods.WriteIniInfoMethod(request));
            return;
        }
        model.writeIniInfo(values).execute(result -> {
            // A null box message falls back to the generic failure text. Success always uses the
            // success text, even when the box sent a message.
            String failure = result.message == null ? getContext().getString(R.string.dialog_message_info_write_failure) : result.message;
            update(result.enOK, result.enOK ? getContext().getString(R.string.dialog_message_info_write_success) : failure);
            if (RemoteAgency.getInstance().isRemoteMode()) {
                // Mirrors the values asked for, not a fresh read, together with the status update
                // just stored.
                sendToPeer(new IniInfoControllerHandler.Methods.WriteIniInfoMethod(peerDataModel(values)));
            }
            if (result.enOK) {
                // The re-read mirrors its own result too when in remote mode, so the peer hears
                // twice after a successful write.
                readIniInfo();
            }
        });
    }

    public void exportIniInfo(List<IniInfoEntity> values) {
        try {
            // The file is written on the caller's thread; only the update is posted to the main
            // thread, because update touches the view.
            File file = model.exportIniInfo(values);
            getUiHelper().runOnUiThread(() -> update(true, getContext().getString(R.string.dialog_message_info_export_success, file.getPath())));
        } catch (IOException e) {
            getUiHelper().runOnUiThread(() -> update(false, getContext().getString(R.string.dialog_message_info_export_failure)));
        }
    }

    public void importIniInfo(File file) {
        try {
            // File values are keyed by sid onto the items last read, and items the file lacks keep
            // their read value. The result only fills the list; nothing is written until
            // writeIniInfo.
            model.doClassify(model.importIniInfo(file, dataModel.getInfos()), this::showIniInfo);
        } catch (IOException e) {
            // A failed import shows a toast directly and leaves dataModel unchanged, unlike the
            // failures that go through update.
            getUiHelper().showToast(getContext().getString(R.string.dialog_message_info_import_failure));
        }
    }

    private void showIniInfo(List<ClassifyItemEntity<IniInfoEntity>> items) {
        if (getView() != null) {
            getView().showIniInfo(items);
        }
    }

    /**
     * True only for an expert client while a remote session is on. A technician, or an expert
     * working locally, talks to the box.
     */
    private static boolean isExpertRemote() {
        return BoxClientConfig.getInstance().getClientType() == ClientType.Expert && RemoteAgency.getInstance().isRemoteMode();
    }

    /** The technician's result for the peer, with the items read or written. */
    private IniInfoDataModel peerDataModel(List<IniInfoEntity> infos) {
        IniInfoDataModel peer = new IniInfoDataModel();
        // Copies fields rather than sending dataModel itself, so the mirrored message carries
        // these items and not the page's stored infos or values.
        peer.setSuccessful(dataModel.isSuccessful());
        peer.setMessage(dataModel.getMessage());
        peer.setMessageType(dataModel.getMessageType());
        peer.setInfos(infos);
        return peer;
    }

    private static void sendToPeer(ControllerMethod<IniInfoDataModel> method) {
        ConversationFactory.ConversationGenerator.obtainRemote().get().send(
                ConversationFactory.RemoteMessageGenerator.create(method).withResponse().get());
    }

    /**
     * The single path by which results reach the view. It overwrites the shared data model, so the
     * latest call's status wins.
     */
    private void update(boolean successful, String message) {
        dataModel.setSuccessful(successful);
        dataModel.setMessage(message);
        dataModel.setMessageType(DataModel.MessageType.Toast);
        if (getView() != null) {
            getView().onUpdateDataModel(dataModel);
        }
    }
}
