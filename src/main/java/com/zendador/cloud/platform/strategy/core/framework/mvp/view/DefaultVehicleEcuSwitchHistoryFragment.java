/*
 * Lists past ECU connections with vehicle details attached. On layout creation it takes vehicle
 * info from the carBoxController data model, fetching it first when the model has none.
 * transformData then loads the saved connections for that model and fills each one with the
 * series, model and config of a matching vehicle before handing the list to the adapter. An
 * EcuConnectEvent history update reruns the same step with the controller's current model.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleProtocolEntity;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.ui.adapters.EcuHistoryConnectAdapter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.List;

public class DefaultVehicleEcuSwitchHistoryFragment extends DefaultTitleBarFragment {

    protected EcuHistoryConnectAdapter mAdapter;
    /**
     * Cached vehicle list. transformData reloads it from the model whenever it is null or empty.
     */
    protected List<VehicleInfoEntity> vehicleInfos;
    /**
     * Filled lazily by getController(). The local variable in onContentLayoutCreated shadows this
     * field but gets the same instance through getController.
     */
    protected RmiCarBoxController controller;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // The title bar is hidden without calling super, because this page is shown as a tab
        // inside the ECU switch page.
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.page_default_vehicle_ecu_switch_history;
    }

    @Override
    protected void onContentLayoutCreated(View rootView) {
        RecyclerView rcvHistory = rootView.findViewById(R.id.rcv_history);
        Context context = rootView.getContext();
        rcvHistory.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new EcuHistoryConnectAdapter();
        rcvHistory.setAdapter(mAdapter);

        RmiCarBoxController controller = getController();
        CarBoxDataModel carBoxDataModel = controller.$model();
        vehicleInfos = carBoxDataModel.getVehicleInfos();
        // When no vehicles are cached, the list is fetched asynchronously and transformData runs
        // in the callback. Otherwise transformData runs at once with the model's data.
        if (vehicleInfos == null || vehicleInfos.size() == 0) {
            // 获取车辆数据
            controller.getVehicleInfos()
                    .execute(dataModel -> {
                        vehicleInfos = dataModel.getVehicleInfos();
                        transformData(dataModel);
                    });
        } else {
            transformData(carBoxDataModel);
        }

        // A history update re-queries the saved connections against the controller's current model
        // and rebuilds the list.
        EcuConnectEvent.updateConnectHistory().register(this, event -> {
            transformData(getController().$model());
        });
    }

    @Override
    protected void onDisplay() {

    }

    protected void transformData(CarBoxDataModel carBoxDataModel) {
        List<EcuConnectionInfoEntity> ecuConnectInfos = EcuConnectionDefaultTableDao.getInstance().queryEcuConnectList(carBoxDataModel);
        int count;
        // count is assigned inside the condition. When there are no saved connections, control
        // falls to the setData(null) at the end.
        if (ecuConnectInfos != null && (count = ecuConnectInfos.size()) > 0) {
            // size stays 0 whenever vehicleInfos had to be reloaded, so the check below reads the
            // size of the fresh list instead. For example, a null cache and a model holding 3
            // vehicles give size 3.
            int size = 0;
            if (vehicleInfos != null) {
                size = vehicleInfos.size();
                if (size == 0) {
                    vehicleInfos = carBoxDataModel.getVehicleInfos();
                }
            } else {
                vehicleInfos = carBoxDataModel.getVehicleInfos();
            }
            if (vehicleInfos != null && ((size > 0) || (size = vehicleInfos.size()) > 0)) {
                // fill in vehicle details for each connection matching by ECU model and protocol
                for (int i = 0; i < count; i++) {
                    EcuConnectionInfoEntity ecuConnectionInfo = ecuConnectInfos.get(i);
                    // Entries with no protocol id are still listed, just without vehicle details.
                    if (ecuConnectionInfo == null) continue;
                    String protocolId = ecuConnectionInfo.getProtocol();
                    if (protocolId == null) continue;

                    String ecuModel = ecuConnectionInfo.getEcuModel();
                    for (int j = 0; j < size; j++) {
                        VehicleInfoEntity vehicleInfo = vehicleInfos.get(j);
                        if (vehicleInfo == null || vehicleInfo.protocols == null || vehicleInfo.protocols.isEmpty()) continue;
                        // A connection with no ECU model matches any vehicle; otherwise the models
                        // must be equal. Only the first protocol of each vehicle is compared, and
                        // when several vehicles match, the details of the last one remain.
                        if (ecuModel == null || ecuModel.equals(vehicleInfo.ecuModel)) {
                            VehicleProtocolEntity vehicleProtocol = vehicleInfo.protocols.get(0);
                            if (vehicleProtocol != null && protocolId.equals(vehicleProtocol.protocol)) {
                                ecuConnectionInfo.setVehicleSeries(vehicleInfo.vehicleSeries);
                                ecuConnectionInfo.setVehicleModel(vehicleInfo.vehicleModel);
                                ecuConnectionInfo.setVehicleConfig(vehicleInfo.vehicleConfig);
                            }
                        }
                    }
                }

                mAdapter.setData(ecuConnectInfos);
                return;
            }
        }

        // Reached when there are no saved connections or no vehicles, and it clears the adapter's
        // data.
        mAdapter.setData(null);
    }

    /**
     * Looks up the controller by the registered name carBoxController on first use, then returns
     * the cached instance.
     */
    protected RmiCarBoxController getController() {
        if (controller == null) {
            controller = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        }

        return controller;
    }
}
