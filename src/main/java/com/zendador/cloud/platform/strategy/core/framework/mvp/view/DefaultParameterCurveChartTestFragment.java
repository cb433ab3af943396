/*
 * Parameter-test variant of the curve chart test screen. It adds menu items for selecting a
 * template, creating a template and sharing the CSV file. It also supplies a template fragment
 * created for the parameter-test category. The select item posts a start event, and this fragment
 * registers for that event when displayed, so choosing it leads to startTestCurveChart.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.support.v4.app.Fragment;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.ParameterTestDataModel;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.presenter.DefaultParameterTestCurveChartPresenterImpl;
import com.zendador.cloud.platform.strategy.core.helper.CsvFileHelper;
import com.zendador.cloud.platform.strategy.core.kit.tools.pop.menu.PopMenuItem;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.modules.umeng.config.UmengBehaviorTrace;
import com.zendador.nucleus.factory.RequiresPresenter;

@RequiresPresenter(DefaultParameterTestCurveChartPresenterImpl.class)
public class DefaultParameterCurveChartTestFragment extends AbstractCurveChartTestFragment<ParameterTestDataModel, DefaultParameterTestCurveChartPresenterImpl> {

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        // The more menu is enabled before the base title bar setup runs.
        super.getTitleBarDelegate().enableMoreMenuAction();
        super.initTitleBar(titleBar);
        titleBar.setTitle(R.string.parameter_test_title_bar_title);
    }

    @Override
    protected void addSelectTemplateMenuItem() {
        PopMenuItem menuItem = new PopMenuItem();
        menuItem.setContent(getString(R.string.parameter_test_action_template_select));
        menuItem.setAction(new ExecuteConsumer<PopMenuItem>() {
            @Override
            public void accept(PopMenuItem popMenuItem) {
                // Handled by this fragment's own registration in onDisplay, which calls
                // startTestCurveChart.
                CurveChartTestEvent.start().post();
            }
        });
        getTitleBarDelegate().getMenuWrapper().addMenuItem(menuItem);
    }

    @Override
    protected void addTemplateMenuItem() {
        PopMenuItem menuItem = new PopMenuItem();
        menuItem.setContent(getString(R.string.parameter_test_action_template_create));
        menuItem.setAction(new ExecuteConsumer<PopMenuItem>() {
            @Override
            public void accept(PopMenuItem popMenuItem) {
                // Posts a record event; nothing in this class registers for it.
                CurveChartTestEvent.record().post();
            }
        });
        getTitleBarDelegate().getMenuWrapper().addMenuItem(menuItem);
    }

    @Override
    protected void addShareCsvMenuItem() {
        PopMenuItem menuItem = new PopMenuItem();
        menuItem.setContent(getString(R.string.collector_csv_title_action_dynamic_test));
        // Passes this fragment to the CSV helper that shares the parameter-test CSV file.
        menuItem.setAction(popMenuItem -> CsvFileHelper.get().shareParameterTestCsvFile(this));
        getTitleBarDelegate().getMenuWrapper().addMenuItem(menuItem);
    }

    /**
     * Created lazily by onProvideFragment and reused afterwards.
     */
    protected DefaultTestTemplateFragment fragment;

    @UmengBehaviorTrace(eventId = "detection.diagnosis.parameter_test.action.previewCsvFileList")
    @Override
    protected Fragment onProvideFragment() {
        // The first call creates the fragment with the ParameterTest category; later calls return
        // the same instance.
        if (fragment == null) {
            fragment = DefaultTestTemplateFragment.newInstance(ParameterTemplateCategory.ParameterTest);
        }
        return fragment;
    }

    @Override
    protected void onDisplay() {
        super.onDisplay();
        // The start event is registered with this fragment as owner after the base display logic
        // has run.
        CurveChartTestEvent.start().register(this, this::startTestCurveChart);
    }
}
