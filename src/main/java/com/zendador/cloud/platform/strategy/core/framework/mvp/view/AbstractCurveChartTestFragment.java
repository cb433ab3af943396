package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.framework.base.DefaultTitleBarFragment;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.nucleus.presenter.Presenter;

/**
 * A curve-chart test page: the template panel (onProvideFragment) until a test starts, then the
 * chart area. The title bar's more menu gets the select-template, create-template and share-CSV
 * entries of the subclass.
 */
public abstract class AbstractCurveChartTestFragment<D extends DataModel, P extends Presenter> extends DefaultTitleBarFragment<P, D> {

    private View templatePanel;
    private View chartArea;

    @Override
    protected int onBindContentLayoutId() {
        return R.layout.framework_curve_chart_test;
    }

    @Override
    protected void onContentLayoutCreated(View content) {
        templatePanel = content.findViewById(R.id.framework_curve_chart_template);
        chartArea = content.findViewById(R.id.framework_curve_chart);
        Fragment template = onProvideFragment();
        if (template != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.framework_curve_chart_template, template).commit();
        }
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        super.initTitleBar(titleBar);
        addSelectTemplateMenuItem();
        addTemplateMenuItem();
        addShareCsvMenuItem();
    }

    protected void addSelectTemplateMenuItem() {
    }

    protected void addTemplateMenuItem() {
    }

    protected void addShareCsvMenuItem() {
    }

    /** The template panel; null shows none. */
    protected Fragment onProvideFragment() {
        return null;
    }

    /** The page opens on the template panel. */
    @Override
    protected void onDisplay() {
        templatePanel.setVisibility(View.VISIBLE);
        chartArea.setVisibility(View.GONE);
    }

    /** A test starts: the chart area takes the template panel's place. */
    public void startTestCurveChart(CurveChartTestEvent event) {
        templatePanel.setVisibility(View.GONE);
        chartArea.setVisibility(View.VISIBLE);
    }

    /** A sample of the running test, shown above the earlier ones. */
    public void showCurveValues(String row) {
        TextView line = new TextView(getContext());
        line.setText(row);
        ((ViewGroup) chartArea).addView(line, 0);
    }
}
