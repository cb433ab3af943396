/*
 * Speed-argument ini screen: it sets its own title, and write and export are routed through the
 * presenter's obtainIniInfo when the presenter is a SpeedArgsPresenterImpl. That call gets the
 * classify list view, a flag, and the presenter's own writeIniInfo or exportIniInfo as the
 * follow-up step. Any other presenter falls back to the base fragment's handling.
 */
package com.privobex.fawjf.sdk.framework.mvp.view.ini;

import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultIniInfoPresenterImpl;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultIniInfoFragment;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.privobex.fawjf.sdk.R;
import com.privobex.fawjf.sdk.framework.mvp.presenter.ini.SpeedArgsPresenterImpl;

@RequiresPresenter(value = SpeedArgsPresenterImpl.class)
public class SpeedArgsFragment extends DefaultIniInfoFragment {


    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.detection_speed_args_title);
    }

    @Override
    public void writeIniInfo() {
        DefaultIniInfoPresenterImpl presenter = getPresenter();
        // The flag is true for write and false for export. The method reference is bound to this
        // same presenter instance.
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
