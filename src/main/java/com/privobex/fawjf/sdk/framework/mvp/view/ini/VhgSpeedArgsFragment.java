/*
 * Speed-argument ini screen on the VHG base fragment, declared with VhgSpeedArgsPresenterImpl. It
 * sets its own title. Write and export go through obtainIniInfo with the classify list view only
 * when the presenter is a SpeedArgsPresenterImpl, passing true for write and false for export
 * together with the presenter's matching method as the follow-up. Otherwise the base fragment
 * handles them.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.ini;

import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultIniInfoPresenterImpl;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.vhg.technician.framework.mvp.view.DefaultVHGIniInfoFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.presenter.ini.SpeedArgsPresenterImpl;
import com.privobex.fawjf.sdk.framework.mvp.presenter.ini.VhgSpeedArgsPresenterImpl;

@RequiresPresenter(value = VhgSpeedArgsPresenterImpl.class)
public class VhgSpeedArgsFragment extends DefaultVHGIniInfoFragment {
    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.detection_speed_args_title);
    }

    @Override
    public void writeIniInfo() {
        DefaultIniInfoPresenterImpl presenter = getPresenter();
        // A presenter not of that type skips the list-view step entirely and uses the inherited
        // write.
        if (presenter instanceof SpeedArgsPresenterImpl) {
            ((SpeedArgsPresenterImpl) presenter).obtainIniInfo(viewHolder.getClassifyListView(), true, presenter::writeIniInfo);
        }else {
            super.writeIniInfo();
        }
    }

    @Override
    public void exportIniInfo() {
        DefaultIniInfoPresenterImpl presenter = getPresenter();
        if (presenter instanceof SpeedArgsPresenterImpl) {
            ((SpeedArgsPresenterImpl) presenter).obtainIniInfo(viewHolder.getClassifyListView(), false, presenter::exportIniInfo);
        }else {
            super.exportIniInfo();
        }
    }
}
