/*
 * Shows the ECU connection choices for a vehicle as a tabbed pager with one standard tab. The
 * router parameters are injected in onCreate before the base class runs. When the content view is
 * created, a non-empty series and model are written into the shared car box controller's model.
 * The tab layout is then bound to a pager holding a single VehicleEcuSwitchStandardFragment.
 */
package com.privobex.fawjf.sdk.framework.mvp.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.bless.router.Router;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultVehicleEcuSwitchFragment;
import com.zendador.cloud.platform.strategy.core.ui.adapters.MyVPAdapter;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;
import com.privobex.fawjf.ids.R;

import java.util.ArrayList;
import java.util.List;

public class VehicleEcuSwitchFragment extends DefaultVehicleEcuSwitchFragment {
    @RouterParam("vin")
    protected String vin;
    @RouterParam("series")
    protected String series;
    @RouterParam("model")
    protected String model;

    protected RmiCarBoxController controller;

    protected TabLayout mTbConnect;
    protected ViewPager mVpConnect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so vin, series and model are already set when the
        // base class's creation logic runs.
        Router.inject(gainActivity(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Looks the controller up by the name "carBoxController" on first use and caches it in the
     * field.
     */
    protected RmiCarBoxController getController(){
        if (controller == null)
            controller = (RmiCarBoxController) ControllerSupportWrapper.getController("carBoxController");
        return controller;
    }

    @Override
    protected void onDisplay() {

    }

    @Override
    protected void onContentLayoutCreated(View contentView) {
        // A null or empty series or model leaves the controller's existing value in place.
        if (!TextUtils.isEmpty(series)){
            getController().$model().setSeries(series);
        }

        if (!TextUtils.isEmpty(model)){
            getController().$model().setModel(model);
        }
        mTbConnect = contentView.findViewById(R.id.tb_connect);
        mVpConnect = contentView.findViewById(R.id.vp_connect);

        List<String> title = new ArrayList<String>();
        title.add(getString(R.string.ecu_connection_standard));
        // The title and fragment lists are paired by index in the adapter, so the one title labels
        // the one standard fragment.
        List<Fragment> fragments = new ArrayList();
        VehicleEcuSwitchStandardFragment standardFragment = new VehicleEcuSwitchStandardFragment();
        fragments.add(standardFragment);
        MyVPAdapter adapter = new MyVPAdapter(getChildFragmentManager(), title, fragments);
        mVpConnect.setAdapter(adapter);
        // The tabs are built from the pager's adapter, so adding a tab means adding both a title
        // and a fragment.
        mTbConnect.setupWithViewPager(mVpConnect);
    }
}
