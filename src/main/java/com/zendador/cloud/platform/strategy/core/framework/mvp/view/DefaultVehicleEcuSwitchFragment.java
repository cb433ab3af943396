/*
 * Builds the ECU connection page as tabs in a ViewPager. Technician clients get a standard tab and
 * a history tab, while other clients get only the standard tab. When any saved ECU connection is
 * dated today, the two technician tabs are swapped so history comes first, and standardConIndex
 * records where the standard tab ended up. An EcuConnectEvent jump request then scrolls the pager
 * to that index.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendador.cloud.platform.sdk.core.bridge.assist.Check;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.ClientSettingsAgency;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.dao.EcuConnectionDefaultTableDao;
import com.zendador.cloud.platform.strategy.core.domain.stitch.EcuConnectionInfoEntity;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;
import com.zendador.cloud.platform.strategy.core.kit.tools.DateUtils;
import com.zendador.cloud.platform.strategy.core.ui.adapters.MyVPAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultVehicleEcuSwitchFragment extends  DefaultTitleBarFragment{

    private TabLayout mTbConnect;
    private ViewPager mVpConnect;
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Position of the standard-connection tab: 0 normally, and 1 after the technician tabs are
     * reversed.
     */
    private int standardConIndex = 0;

    public DefaultVehicleEcuSwitchFragment() {
    }

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.page_default_vehicle_ecu_switch;
    }

    @Override
    protected void onContentLayoutCreated(View containerView) {
        mTbConnect = containerView.findViewById(R.id.tb_connect);
        mVpConnect = containerView.findViewById(R.id.vp_connect);
        // Registered when the layout is created, before onDisplay builds the adapter. The handler
        // smooth-scrolls to whichever position holds the standard tab.
        EcuConnectEvent.jumpStandardConnect().register(this, event -> {
            if (standardConIndex == 0){
                mVpConnect.setCurrentItem(0, true);
            } else if (standardConIndex == 1){
                mVpConnect.setCurrentItem(1, true);
            }
        });
    }

    @Override
    protected void onDisplay() {
        List<EcuConnectionInfoEntity> ecuConnectList = EcuConnectionDefaultTableDao.getInstance().queryEcuConnectionList();
        if (ClientSettingsAgency.INSTANCE.get_client_type() == ClientType.Technician) {
            titles.add(getString(R.string.ecu_connection_standard));
            titles.add(getString(R.string.ecu_connection_history));

            fragments.add(new DefaultVehicleEcuSwitchStandardFragment());
            fragments.add(new DefaultVehicleEcuSwitchHistoryFragment());

            // show the history tab first when a connection was made today
            if (!Check.isEmpty(ecuConnectList) && isToday(ecuConnectList)){
                // Titles and fragments are reversed together so each title stays paired with its
                // page. For example, [standard, history] becomes [history, standard], which puts
                // the standard tab at index 1.
                Collections.reverse(titles);
                Collections.reverse(fragments);
                standardConIndex = 1;
            }
        } else {
            //专家版
            titles.add(getString(R.string.ecu_connection_standard));
            fragments.add(new DefaultVehicleEcuSwitchStandardFragment());
        }

        // The adapter receives the same titles and fragments lists that were just filled, so their
        // order is the tab order.
        MyVPAdapter adapter = new MyVPAdapter(getChildFragmentManager(), titles, fragments);
        mVpConnect.setAdapter(adapter);
        mTbConnect.setupWithViewPager(mVpConnect);
    }

    /**
     * Returns true as soon as any entry's ctime is today. Entries whose check throws are skipped,
     * and an empty list gives false.
     */
    protected boolean isToday(List<EcuConnectionInfoEntity> list){
        boolean isToday = false;
        int size = list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                try {
                    if (DateUtils.isToday(list.get(i).getCtime())) {
                        isToday = true;
                        break;
                    }
                }catch (Exception e){
                    // skip entries whose time cannot be checked
                }

            }
        }
        return isToday;
    }

}
