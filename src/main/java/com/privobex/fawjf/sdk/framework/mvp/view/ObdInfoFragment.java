/*
 * Lists the connected ECU's parameters from the shared OBD info controller and, while the
 * controller's loop flag is on, refreshes the rows with monitored values. The button toggles the
 * loop from the controller's model rather than from a local flag. Turning the loop on starts
 * readParamMonitorValues, whose rounds are dropped once the loop ends or the fragment is detached.
 * Leaving the view switches the loop off if it is still running.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.privobex.fawjf.sdk.R;
import com.zendador.cloud.platform.strategy.core.domain.obdInfo.ValueFormData;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.obdInfo.DefaultOBDInfoBaseDataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.obdInfo.DefaultOBDInfoBaseControllerImpl;
import com.zendador.nucleus.presenter.Presenter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.List;

/**
 * The parameters of the connected ECU ("obdInfoBaseController"), and their values while the
 * monitoring loop runs; the loop stops with its button or when the page closes.
 */
public class ObdInfoFragment extends BaseRemoteFragment<Presenter, DefaultOBDInfoBaseDataModel> {

    private DefaultOBDInfoBaseControllerImpl controller;
    private ArrayAdapter<String> adapter;
    private Button loopButton;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.fragment_obd_info;
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.obd_info_title);
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        controller = (DefaultOBDInfoBaseControllerImpl) ControllerSupportWrapper.getController("obdInfoBaseController");
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        ((ListView) content.findViewById(R.id.obd_info_list)).setAdapter(adapter);
        loopButton = content.findViewById(R.id.obd_info_loop);
        // The model's looping flag is the only loop state; each click asks for its opposite.
        loopButton.setOnClickListener(view -> setLoop(!controller.$model().isLooping()));
    }

    @Override
    protected void onDisplay() {
        getUiHelper().showProgress();
        controller.getRowParamList().execute(dataModel -> {
            onUpdateDataModel(dataModel);
            showRows(dataModel.getRowParamList());
        });
    }

    private void setLoop(boolean loop) {
        // The label changes before the controller answers, and shows the action the next tap will
        // take.
        loopButton.setText(loop ? R.string.obd_info_stop : R.string.obd_info_start);
        controller.setLoop(loop).execute(dataModel -> {
            onUpdateDataModel(dataModel);
            if (loop) {
                // Value reads start only after the controller has accepted the loop; a stop
                // request only updates the model.
                controller.readParamMonitorValues().execute(this::showValues);
            }
        });
    }

    /** A round of values while the loop runs; a failed round shows its message. */
    private void showValues(DefaultOBDInfoBaseDataModel dataModel) {
        // Rounds that arrive after a stop, or after the fragment has left its activity, are
        // ignored, so the list keeps its last values.
        if (!dataModel.isLooping() || !isAdded()) {
            return;
        }
        onUpdateDataModel(dataModel);
        if (dataModel.isSuccessful()) {
            showRows(dataModel.getValueList());
        }
    }

    private void showRows(List<ValueFormData> rows) {
        adapter.clear();
        for (ValueFormData row : rows) {
            // A null value prints as empty: name Speed, value null and unit km/h give "Speed：
            // km/h".
            adapter.add(row.getName() + "：" + (row.getValue() == null ? "" : row.getValue()) + " " + row.getUnitName());
        }
    }

    @Override
    public void onDestroyView() {
        // Stopping here keeps the loop from reading once the page is gone; the empty callback
        // discards the result.
        if (controller.$model().isLooping()) {
            controller.setLoop(false).execute(dataModel -> {
            });
        }
        super.onDestroyView();
    }
}
