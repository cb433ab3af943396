/*
 * Shows the connected ECU's code and model, and its function menu built by the detection page menu
 * controller into a DetectionMenuViewHolder. The ECU line is filled on display from the saved
 * target info, while the menu is rebuilt on each resume.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.view.View;
import android.widget.TextView;

import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.holder.DetectionMenuViewHolder;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.DiagnoseEcuInfoCompat;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.technician.framework.controller.impl.DefaultDetectionPageMenuControllerImpl;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

/** The connected ECU's function menu, as the detection page menu controller builds it. */
public class VehicleDetectionPageMenuFragment extends DefaultTitleBarFragment {

    protected TextView tvEcu;
    protected DetectionMenuViewHolder menuViewHolder;

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.detection_page_menu_title);
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.page_vehicle_detection_page_menu;
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        tvEcu = content.findViewById(R.id.tv_ecu);
        menuViewHolder = new DetectionMenuViewHolder(this, content.findViewById(R.id.ll_menu), getUiHelper());
    }

    @Override
    protected void onDisplay() {
        DiagnoseEcuInfoCompat ecuInfo = PreferenceSettings.getInstance().obtainTargetInfo(DiagnoseEcuInfoCompat.class);
        // Without a model the ECU line keeps its layout text; the code alone is never shown.
        if (ecuInfo.getEcuModel() != null) {
            tvEcu.setText(getString(R.string.detection_page_menu_ecu, ecuInfo.getEcuCode(), ecuInfo.getEcuModel()));
        }
    }

    /** Built on each resume: the page saves the detection type the menu depends on just before. */
    @Override
    public void onResume() {
        super.onResume();
        DefaultDetectionPageMenuControllerImpl controller = (DefaultDetectionPageMenuControllerImpl)
                ControllerSupportWrapper.getController("detectionPageMenuController");
        // The holder made in onContentLayoutCreated is reused, and it is handed the controller's
        // current menu list each time.
        menuViewHolder.setMenus(controller.getMenuInfos());
    }
}
