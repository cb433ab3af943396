/*
 * Shows the fault codes held in the shared DTC controller's model as a text list, with the
 * selected code's details below it. Opening the page reuses the codes already in the model, or
 * reads current codes when the model is empty. List taps select a code by its id, and each result
 * passes through onUpdateDataModel, which redraws the list, the empty notice and the detail pane
 * from that one model. Subclasses decide through readsConnectedEcu whether the read buttons show,
 * and dtcType remembers the last read type so a freeze-frame read asks for the same kind.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.DtcType;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.bridge.ConversationFactory;
import com.zendador.cloud.platform.strategy.core.framework.controller.DtcControllerHandler;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;
import com.zendador.nucleus.presenter.Presenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.List;

/**
 * The fault codes held by "dtcController" with their titles, and the chosen code's details; the
 * one-key page's. Opens on the codes already read, or reads the connected ECU's current ones.
 */
public class DtcItemFragment extends BaseRemoteFragment<Presenter, DtcInfoDataModel> {

    protected DefaultDtcInfoControllerImpl controller;
    /**
     * Starts as current codes (A); readDtc overwrites it, so the freeze-frame button follows the
     * last type read.
     */
    private DtcType dtcType = DtcType.A;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private View detailView;
    private TextView detailText;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_dtc_item;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.dtc_item_title);
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        // The controller is shared under that name, so codes another page stored in its model,
        // such as the one-key diagnosis, appear here.
        controller = (DefaultDtcInfoControllerImpl) ControllerSupportWrapper.getController("dtcController");
        ListView list = content.findViewById(R.id.dtc_item_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                controller.selectDtcItem(controller.$model().getSource().get(position).id).execute(this::onUpdateDataModel));
        emptyView = content.findViewById(R.id.dtc_item_empty);
        detailView = content.findViewById(R.id.dtc_item_detail);
        detailText = content.findViewById(R.id.dtc_item_detail_text);
        content.findViewById(R.id.dtc_item_current).setOnClickListener(view -> readDtc(DtcType.A));
        content.findViewById(R.id.dtc_item_history).setOnClickListener(view -> readDtc(DtcType.B));
        // One flag shows or hides all three read buttons together; this class returns false, so
        // only subclasses that override it offer reads.
        int reads = readsConnectedEcu() ? View.VISIBLE : View.GONE;
        content.findViewById(R.id.dtc_item_current).setVisibility(reads);
        content.findViewById(R.id.dtc_item_history).setVisibility(reads);
        content.findViewById(R.id.dtc_item_freeze_frame).setVisibility(reads);
        content.findViewById(R.id.dtc_item_freeze_frame).setOnClickListener(view -> {
            getUiHelper().showProgress();
            controller.readFreezeFrame(dtcType).execute(this::onUpdateDataModel);
        });
    }

    /**
     * Whether the page offers reads of the connected ECU (current, history, freeze frame); the
     * one-key page shows the codes it was handed, of ECUs it has not connected.
     */
    protected boolean readsConnectedEcu() {
        return false;
    }

    @Override
    protected void onDisplay() {
        // An empty model means nothing has been read yet, so the page starts a current-code read;
        // otherwise it shows the held codes without reading the ECU.
        if (controller.$model().getSource().isEmpty()) {
            readDtc(DtcType.A);
        } else {
            showDtcItems(controller.$model());
        }
    }

    protected void readDtc(DtcType type) {
        dtcType = type;
        getUiHelper().showProgress();
        controller.readDtc(type).execute(this::onUpdateDataModel);
    }

    @Override
    public void onUpdateDataModel(DtcInfoDataModel dataModel) {
        // The base handling runs first, then the list is rebuilt from the same model.
        super.onUpdateDataModel(dataModel);
        showDtcItems(dataModel);
    }

    private void showDtcItems(DtcInfoDataModel dataModel) {
        List<DtcInfoEntity> items = dataModel.getSource();
        // Clearing before refilling makes repeated updates replace rows rather than append them;
        // an empty source leaves the list empty and shows emptyView.
        adapter.clear();
        for (DtcInfoEntity item : items) {
            adapter.add(item.code + "  " + describe(item));
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        DtcInfoEntity selected = dataModel.getSelectedItem();
        detailView.setVisibility(selected == null ? View.GONE : View.VISIBLE);
        if (selected != null) {
            // For example, code P0101 with info "Air flow" and content "Range" shows three lines;
            // with info null the middle line is dropped and two remain.
            detailText.setText(selected.code + "\n" + (selected.info != null ? selected.info + "\n" : "") + selected.content);
        }
    }

    /** The platform's title, or the box's text when the platform has none. */
    private static String describe(DtcInfoEntity item) {
        return item.info != null ? item.info : item.content;
    }

    /** Closes the open code, then calls back. In a remote session the peer hears it. */
    public void closeItem(ExecuteConsumer<Boolean> callback) {
        // Selecting a null id clears the selection, so the detail pane hides. The transform also
        // sends a CloseItemMethod carrying the resulting model to the remote peer, and the
        // callback receives true once the chain completes.
        controller.selectDtcItem(null).transform(new RemoteConversationFunc<DtcInfoDataModel>() {
            @Override
            protected void accept(DtcInfoDataModel dataModel) {
                ConversationFactory.ConversationGenerator.obtainRemote().get().send(ConversationFactory.RemoteMessageGenerator
                        .create(new DtcControllerHandler.Methods.CloseItemMethod(dataModel)).withResponse().get());
            }
        }).execute(dataModel -> callback.accept(true));
    }
}
