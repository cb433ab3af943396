/*
 * On display, asks the car-box controller for vehicle data, walks its selection tree from the
 * series node to the model node, and lists the VehicleInfoEntity values found there. A click
 * connects that entry's ECU through the technician controller. On success, the entry is attached
 * to the returned model, a connection record is saved and a history event is posted. Failures of
 * either call are passed to onUpdateDataModel instead of dismissing the progress here.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultCarBoxControllerImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The standard connection tab: the configurations of the series and model the car-box model holds,
 * taken from its selection tree; choosing one connects its ECU, keeps it as the chosen configuration
 * and saves the connection.
 */
public class DefaultVehicleEcuSwitchStandardFragment extends DefaultTitleBarFragment {

    /**
     * Shows "series / model" from the last successful load.
     */
    protected TextView tvVehicle;
    /**
     * Backs the adapter; it is refilled in place on each display, so the adapter always reads the
     * same list object.
     */
    protected final List<VehicleInfoEntity> vehicleInfos = new ArrayList<>();
    /**
     * The anonymous adapter built in onContentLayoutCreated; null before then.
     */
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // A tab of the ECU switch page: the page's title bar serves.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.page_default_vehicle_ecu_switch_standard;
    }

    @Override
    protected void onContentLayoutCreated(View rootView) {
        tvVehicle = rootView.findViewById(R.id.tv_vehicle);
        RecyclerView rcvStandard = rootView.findViewById(R.id.rcv_standard);
        rcvStandard.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_vehicle_ecu_select, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                VehicleInfoEntity info = vehicleInfos.get(position);
                // The assembly name is prefixed only when the config resolves the id, giving
                // "<assembly>  <ecuModel>" or just the ECU model.
                String assembly = BoxClientConfig.getInstance().matchNameById(info.assemblyStyle);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText((assembly == null ? "" : assembly + "  ") + info.ecuModel);
                ((TextView) holder.itemView.findViewById(R.id.tv_detail)).setText(info.vehicleConfig + "  " + protocol(info));
                // The listener is reset on every bind, so a recycled row connects the entry it now
                // shows.
                holder.itemView.setOnClickListener(v -> connectEcu(info));
            }

            @Override
            public int getItemCount() {
                return vehicleInfos.size();
            }
        };
        rcvStandard.setAdapter(adapter);
    }

    @Override
    protected void onDisplay() {
        // On failure, the progress is not dismissed here; onUpdateDataModel gets the model
        // instead.
        getUiHelper().showProgress();
        getController().getVehicleInfos().execute(dataModel -> {
            if (!dataModel.isSuccessful()) {
                onUpdateDataModel(dataModel);
                return;
            }
            getUiHelper().dismissProgress();
            tvVehicle.setText(dataModel.getSeries() + " / " + dataModel.getModel());
            // Cleared before the tree walk, so a load that finds no list shows an empty list, not
            // the previous entries.
            vehicleInfos.clear();
            // Goes from the root to the default child for the series, then to the one for the
            // model. A null root gives no value and the error toast.
            Object value = dataModel.getSelectNode() == null ? null
                    : dataModel.getSelectNode().getDefaultNode(dataModel.getSeries()).getDefaultNode(dataModel.getModel()).getValue();
            // Only a List value is taken. Each element is cast to VehicleInfoEntity, so any other
            // element type throws here.
            if (value instanceof List) {
                for (Object info : (List<?>) value) {
                    vehicleInfos.add((VehicleInfoEntity) info);
                }
            } else {
                getUiHelper().showToastError(R.string.ecu_connection_no_vehicle);
            }
            // Reached in both branches, so the cleared list is redrawn even when nothing was
            // found.
            adapter.notifyDataSetChanged();
        });
    }

    protected void connectEcu(VehicleInfoEntity info) {
        getUiHelper().showProgress();
        ((DefaultCarBoxControllerImpl) getController()).connectEcu(info.ecuModel, info.assemblyStyle).execute(dataModel -> {
            if (!dataModel.isSuccessful()) {
                onUpdateDataModel(dataModel);
                return;
            }
            getUiHelper().dismissProgress();
            dataModel.setVehicleInfo(info);
            // The record takes series and model from the connect result, not from the earlier
            // load, and stamps it with the current time in milliseconds.
            EcuConnectionDefaultTableDao.getInstance().insert(new EcuConnectionInfoEntity(dataModel.getSeries(),
                    dataModel.getModel(), info.ecuModel, info.assemblyStyle, protocol(info), System.currentTimeMillis()));
            // Posted only after the record is inserted, telling listeners the connection history
            // changed.
            EcuConnectEvent.updateConnectHistory().post();
            getUiHelper().showToastSuccess(R.string.ecu_connection_success);
            onEcuConnected(info);
        });
    }

    /** After a connection was made and saved; the page stays by default. */
    protected void onEcuConnected(VehicleInfoEntity info) {
    }

    protected RmiCarBoxController getController() {
        // Looked up by name on each call; the cast assumes the controller registered as
        // "carBoxController" implements RmiCarBoxController.
        return (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
    }

    private static String protocol(VehicleInfoEntity info) {
        // Only the first protocol is used; a null or empty list gives null.
        return info.protocols == null || info.protocols.isEmpty() ? null : info.protocols.get(0).protocol;
    }
}
