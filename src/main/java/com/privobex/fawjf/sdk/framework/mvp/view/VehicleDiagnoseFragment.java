/*
 * Builds the vehicle diagnosis home: the vehicle name, the VIN from the router parameter or the
 * stored vehicle, the connected box type, and a fixed menu whose entries carry router names. Most
 * entries open their route directly. The one-key entry first runs oneKeyDiagnose, a chain of
 * controller calls (vehicle infos, channel check, channel set, DTC read) in which each step starts
 * only after the one before succeeded, and any failure is handed to onUpdateDataModel. The codes
 * found are stored in the shared DTC controller's model before the one-key page opens.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.privobex.fawjf.ids.event.UpdateVehicleDtcInfoEvent;
import com.privobex.fawjf.ids.helper.BoxConnectHelper;
import com.privobex.fawjf.ids.helper.OneKeyDiagnoseDelegate;
import com.privobex.fawjf.ids.helper.SdkDataHelper;
import com.privobex.fawjf.ids.helper.VehicleInfoHelper;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.holder.DetectionMenuViewHolder;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ChannelInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.dtc.DtcInfoEntity;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.DtcInfoDataModel;
import com.zendador.cloud.platform.strategy.core.helper.DeviceConnectHelper;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDtcInfoControllerImpl;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultOneKeyDiagnoseControllerImpl;
import com.zendador.cloud.platform.vhg.technician.business.api.domain.VHGVehicleEntity;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle diagnosis home: the connected vehicle and box, and the entries: ECU diagnosis,
 * rewrite, OBD information, remote assistance, one-key diagnosis and the position upload.
 */
public class VehicleDiagnoseFragment extends DefaultTitleBarFragment {

    /** The one-key DTC item page; its entry reads the codes first. */
    private static final String ONE_KEY_DTC_ITEM = "detection$one_key$dtc_item";

    @RouterParam("vin")
    protected String vin;

    protected TextView tvNetworkLatency;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Router.inject fills the vin field from the router parameters before the base class's own
        // creation steps run, so the layout code later sees it.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.vehicle_diagnose_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.page_vehicle_diagnose;
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        tvNetworkLatency = content.findViewById(R.id.tv_network_latency);
        VHGVehicleEntity vehicle = VehicleInfoHelper.getInstance().getVehicle();
        if (vehicle != null) {
            // A vin passed through the router wins; the stored vehicle's vin is used only when
            // none was passed.
            if (TextUtils.isEmpty(vin)) {
                vin = vehicle.getVin();
            }
            ((TextView) content.findViewById(R.id.tv_vehicle)).setText(vehicle.getVehicleBrand() + " "
                    + vehicle.getVehicleSeries() + " " + vehicle.getVehicleModel());
        }
        ((TextView) content.findViewById(R.id.tv_vin)).setText(getString(R.string.vehicle_diagnose_vin, vin));
        CarBoxDeviceType deviceType = DeviceConnectHelper.getInstance().getCurrentDeviceType();
        // With no device connected the device line keeps its layout text; VHG shows the VHG label,
        // and any other type shows the VCI one.
        if (deviceType != null) {
            ((TextView) content.findViewById(R.id.tv_device)).setText(getString(R.string.vehicle_diagnose_device,
                    getString(deviceType == CarBoxDeviceType.VHG ? R.string.advance_detection_vhg : R.string.advance_detection_vci)));
        }
        List<MenuInfo> menuInfos = new ArrayList<>();
        menuInfos.add(menu(R.string.detection_menu_ecu_diagnosis, R.drawable.ic_menu_ecu_diagnosis, "detection$diagnosis$vehicle"));
        menuInfos.add(menu(R.string.detection_eol_rewrite_title, R.drawable.ic_menu_sjsx, "detection$rewrite$vehicle"));
        // As in the function menu: OBD cannot run over the T-BOX 4G.
        if (!SdkDataHelper.get().isVhg()) {
            menuInfos.add(menu(R.string.detection_main_menu_label_obd_info, R.drawable.ic_detection_main_menu_obd_info, "detection$obd_info"));
        }
        menuInfos.add(menu(R.string.detection_menu_remote, R.drawable.ic_menu_remote, "detection$remote"));
        menuInfos.add(menu(R.string.detection_menu_one_key, R.drawable.ic_menu_one_key, ONE_KEY_DTC_ITEM));
        menuInfos.add(menu(R.string.vehicle_position, R.drawable.ic_menu_location, "LOCATION"));
        // This anonymous holder intercepts only the one-key route and defers super.open until the
        // codes are stored; every other route opens at once.
        new DetectionMenuViewHolder(this, content.findViewById(R.id.ll_menu), getUiHelper()) {
            @Override
            public void open(String routerName) {
                if (ONE_KEY_DTC_ITEM.equals(routerName)) {
                    oneKeyDiagnose(() -> super.open(routerName));
                } else {
                    super.open(routerName);
                }
            }
        }.setMenus(menuInfos);
    }

    @Override
    protected void onDisplay() {
        // The latency view is only ever shown here, never hidden; dismissNetworkLatencyActionView
        // hides it.
        if (RemoteAgency.getInstance().isRemoteMode()) {
            tvNetworkLatency.setVisibility(View.VISIBLE);
        }
    }

    private static MenuInfo menu(int nameResId, int iconResId, String routerName) {
        // Every entry is enabled, and its router name is carried in the data field.
        return MenuInfo.newBuilder().withNameResId(nameResId).withIconResId(iconResId).withData(routerName).withEnable(true).build();
    }

    public void dismissNetworkLatencyActionView() {
        tvNetworkLatency.setVisibility(View.GONE);
    }

    /**
     * One-key diagnosis: the vehicle's ECUs on the box become the channels, checked and set on the
     * box, then read one after another; the codes found go to the DTC controller for the page.
     */
    private void oneKeyDiagnose(Runnable showCodes) {
        DefaultOneKeyDiagnoseControllerImpl oneKey = (DefaultOneKeyDiagnoseControllerImpl) ControllerSupportWrapper.getController("oneKeyDiagnoseController");
        OneKeyDiagnoseDelegate delegate = OneKeyDiagnoseDelegate.get();
        // The progress stays up through the whole chain; after a failed step onUpdateDataModel
        // reports it, and only the final read dismisses the progress explicitly.
        getUiHelper().showProgress();
        ((RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController")).getVehicleInfos().execute(vehicle -> {
            if (!vehicle.isSuccessful()) {
                onUpdateDataModel(vehicle);
                return;
            }
            // The delegate's channels are reset before each run so channels from an earlier
            // vehicle are not carried over; each ECU becomes one channel holding only its model.
            delegate.reset();
            List<String> ecuModels = new ArrayList<>();
            for (VehicleInfoEntity info : vehicle.getVehicleInfos()) {
                ChannelInfoEntity channel = new ChannelInfoEntity();
                channel.ecuModel = info.ecuModel;
                delegate.getChannelInfos().add(channel);
                ecuModels.add(info.ecuModel);
            }
            // The models are checked as one comma-joined string (ECU1 and ECU2 become
            // "ECU1,ECU2"), in the same order as the channels that are set next.
            oneKey.checkEcuChannels(TextUtils.join(",", ecuModels)).execute(checked -> {
                if (!checked.isSuccessful()) {
                    onUpdateDataModel(checked);
                    return;
                }
                oneKey.setEcuChannels(delegate.getChannelInfos()).execute(set -> {
                    if (!set.isSuccessful()) {
                        onUpdateDataModel(set);
                        return;
                    }
                    // Only the home that runs the read shows its progress.
                    UpdateVehicleDtcInfoEvent.create().register(this, model -> {
                        if (model.isReading()) {
                            getUiHelper().showProgress(getString(R.string.one_key_diagnose_progress, model.getProgress(), model.getTotal()));
                        }
                    });
                    oneKey.readVehicleDtcInfo().execute(read -> {
                        UpdateVehicleDtcInfoEvent.create().unregister(this);
                        getUiHelper().dismissProgress();
                        List<DtcInfoEntity> codes = read.getDtcItems();
                        // No codes ends the flow with a toast, using the read's own message if it
                        // has one, and the DTC page is not opened.
                        if (codes == null || codes.isEmpty()) {
                            getUiHelper().showToast(TextUtils.isEmpty(read.getMessage()) ? getString(R.string.one_key_diagnose_no_dtc) : read.getMessage());
                            return;
                        }
                        DtcInfoDataModel dtcModel = ((DefaultDtcInfoControllerImpl) ControllerSupportWrapper.getController("dtcController")).$model();
                        // A copy of the list goes into the shared model and the selection is
                        // cleared, so the page opened next starts on the list with no code
                        // selected.
                        dtcModel.setDtcItems(new ArrayList<>(codes));
                        dtcModel.setSelectedItemId(null);
                        showCodes.run();
                    });
                });
            });
        });
    }

    /** True while the one-key diagnosis reads the vehicle's DTCs. */
    public boolean isReadDtcInfo() {
        DefaultOneKeyDiagnoseControllerImpl oneKey = (DefaultOneKeyDiagnoseControllerImpl) ControllerSupportWrapper.getController("oneKeyDiagnoseController");
        // An unregistered controller counts as not reading.
        return oneKey != null && oneKey.$model().isReading();
    }

    /** Releases the box and the vehicle connection. */
    public void disconnect() {
        BoxConnectHelper.getInstance().disconnect();
    }
}
