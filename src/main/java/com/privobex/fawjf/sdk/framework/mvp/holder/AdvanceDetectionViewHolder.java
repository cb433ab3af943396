/*
 * Builds every view from one root in the constructor and forwards each user action to a single
 * ClickListener set later by the owner; the holder only displays what it is given. Data comes back
 * in through setVin, setHistoryData and updateConnectStatus. The last one may be called off the
 * main thread because it posts its view work to the UI thread. Every click handler reads the
 * listener field directly, so setListener has to run before the first tap.
 */
package com.privobex.fawjf.sdk.framework.mvp.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bless.base.util.UiHandler;
import com.privobex.fawjf.sdk.R;
import com.privobex.ids.configuration.BoxDeviceType;
import com.zendador.cloud.platform.strategy.core.bean.DetectionMenuData;
import com.zendador.cloud.platform.strategy.core.business.menu.MenuInfo;
import com.zendador.cloud.platform.strategy.core.config.CarBoxDeviceType;
import com.zendador.cloud.platform.strategy.core.modules.repository.api.domain.SearchHistoryEntiy;

import java.util.List;

/**
 * The views of the diagnostic device screen: VIN input with its history, the verified vehicle,
 * the connection state with the two box types, and one button per detection function.
 */
public class AdvanceDetectionViewHolder {

    public TextView tvBrand;
    public TextView tvModel;
    private final Context context;
    private final EditText etVin;
    private final LinearLayout llHistory;
    private final TextView tvConnectStatus;
    private final Button btnSwitchVhg;
    private final Button btnSwitchVci;
    private ClickListener listener;

    public AdvanceDetectionViewHolder(View root) {
        context = root.getContext();
        tvBrand = root.findViewById(R.id.tv_brand);
        tvModel = root.findViewById(R.id.tv_model);
        etVin = root.findViewById(R.id.et_vin);
        llHistory = root.findViewById(R.id.ll_history);
        tvConnectStatus = root.findViewById(R.id.tv_connect_status);
        btnSwitchVhg = root.findViewById(R.id.btn_switch_vhg);
        btnSwitchVci = root.findViewById(R.id.btn_switch_vci);
        // Verify sends the trimmed input and then asks for the history again, so the history list
        // is re-requested after each verify.
        root.findViewById(R.id.btn_verify).setOnClickListener(v -> {
            listener.onVerify(etVin.getText().toString().trim());
            listener.queryHistory();
        });
        root.findViewById(R.id.tv_clear_history).setOnClickListener(v -> listener.onClearHistory());
        btnSwitchVhg.setOnClickListener(v -> listener.onSwitchConnect(BoxDeviceType.VHG));
        btnSwitchVci.setOnClickListener(v -> listener.onSwitchConnect(BoxDeviceType.VCI));
        // Menu buttons are created in code in this order: vehicle home, diagnosis, rewrite, OBD
        // info. Each router name travels inside its DetectionMenuData.
        LinearLayout llMenu = root.findViewById(R.id.ll_menu);
        addMenu(llMenu, R.string.advance_detection_menu_vehicle, "app$home");
        addMenu(llMenu, R.string.advance_detection_menu_diagnosis, "detection$diagnosis$vehicle");
        addMenu(llMenu, R.string.advance_detection_menu_rewrite, "detection$rewrite$vehicle");
        addMenu(llMenu, R.string.advance_detection_menu_obd, "detection$obd_info");
    }

    /**
     * Builds a MenuInfo holding only a name resource and the router name, then a plain Button
     * labelled from it. A tap hands the whole MenuInfo to the listener, which reads the route from
     * its data.
     */
    private void addMenu(LinearLayout llMenu, int nameResId, String routerName) {
        MenuInfo<DetectionMenuData> menuInfo = MenuInfo.<DetectionMenuData>newBuilder()
                .withNameResId(nameResId)
                .withData(new DetectionMenuData(routerName))
                .build();
        Button button = new Button(context);
        button.setText(menuInfo.getNameResId());
        button.setOnClickListener(v -> listener.onSelectMenu(menuInfo));
        llMenu.addView(button);
    }

    /** Sets the listener and, once the screen shows, asks it for the VIN history. */
    public void setListener(ClickListener listener) {
        this.listener = listener;
        etVin.post(listener::queryHistory);
    }

    public void setVin(String vin) {
        etVin.setText(vin);
    }

    /**
     * The box type in use, or not connected; the button of the connected type is disabled. Box
     * callbacks call it from io threads, so the views change on the main thread.
     */
    public void updateConnectStatus(CarBoxDeviceType deviceType, boolean connected) {
        // Both flags are computed before posting, so the posted task works on fixed values.
        // Example: connected with VCI gives vhg false and vci true; not connected gives both false
        // whatever the type.
        boolean vhg = connected && deviceType == CarBoxDeviceType.VHG;
        boolean vci = connected && deviceType == CarBoxDeviceType.VCI;
        UiHandler.runOnUiThread(() -> showConnectStatus(vhg, vci));
    }

    private void showConnectStatus(boolean vhg, boolean vci) {
        if (vhg || vci) {
            String name = context.getString(vhg ? R.string.advance_detection_vhg : R.string.advance_detection_vci);
            tvConnectStatus.setText(context.getString(R.string.advance_detection_connected, name));
            tvConnectStatus.setTextColor(ContextCompat.getColor(context, R.color.advance_detection_connected));
        } else {
            tvConnectStatus.setText(R.string.advance_detection_disconnected);
            tvConnectStatus.setTextColor(ContextCompat.getColor(context, R.color.advance_detection_disconnected));
        }
        // Only the button of the connected type is disabled. When nothing is connected both are
        // enabled, so either type can be switched to.
        btnSwitchVhg.setEnabled(!vhg);
        btnSwitchVci.setEnabled(!vci);
    }

    /** One line per history entry; a tap puts its VIN into the input. */
    public void setHistoryData(List<SearchHistoryEntiy> datas) {
        // Old rows are removed first, so repeated calls replace the list instead of appending to
        // it.
        llHistory.removeAllViews();
        for (SearchHistoryEntiy data : datas) {
            TextView item = new TextView(context);
            item.setText(data.getContent());
            // setPadding takes pixels, not dp.
            item.setPadding(0, 8, 0, 8);
            item.setOnClickListener(v -> etVin.setText(data.getContent()));
            llHistory.addView(item);
        }
    }

    public interface ClickListener {
        void onVerify(String vin);

        void onSelectMenu(MenuInfo<DetectionMenuData> menuInfo);

        void onSwitchConnect(BoxDeviceType type);

        void queryHistory();

        void onClearHistory();
    }
}
