/*
 * Keeps at most one running test as a disposable stream, so starting again or closing the page
 * first disposes it and tells the box to stop monitoring. The start event registered in onCreate
 * is the only way a test begins. onDestroy drops that registration before stopping.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.presenter;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.config.ParameterMonitorType;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.api.domain.ParameterTemplateCategory;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.AbstractCurveChartTestFragment;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultTestTemplateFragment;
import com.zendador.cloud.platform.strategy.core.helper.CsvFileHelper;
import com.zendador.nucleus.presenter.Presenter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The parameter curve test: when a test starts, the box monitors the selected template's parameters
 * and their values are sampled every second into a new CSV file and onto the chart, until the page
 * closes, the next test starts or the box fails a sample (its message shows).
 */
public class DefaultParameterTestCurveChartPresenterImpl extends Presenter<AbstractCurveChartTestFragment<?, ?>> {

    /**
     * The current test's subscription. It is null before the first start, and after stopTest it
     * stays disposed but is not cleared.
     */
    private Disposable test;

    @Override
    protected void onCreate() {
        CurveChartTestEvent.start().register(this, event -> startTest());
    }

    private void startTest() {
        DefaultTestTemplateFragment.Template template = DefaultTestTemplateFragment.getSelectedTemplate(getContext(), ParameterTemplateCategory.ParameterTest);
        // No template means no test, and any running test is left as it is.
        if (template == null) {
            getUiHelper().showToast(R.string.parameter_test_tips_select_template);
            return;
        }
        // The previous test is stopped before the new start, so the box monitors one parameter set
        // at a time.
        stopTest();
        CarBoxManager.ParameterTestAction action = CarBoxManager.getInstance().getParameterTestAction();
        test = action.startParameterMonitor(ParameterMonitorType.GeneralMonitoring, template.parameters).get()
                .flatMap(started -> {
                    if (!started.enOK) {
                        // Thrown inside flatMap, this ends the stream and reaches the error
                        // handler, so no CSV file is made when monitoring fails to start.
                        throw new IOException(started.message);
                    }
                    File csv = CsvFileHelper.get().createParameterTestCsvFile(getContext(), template.parameters);
                    // Ticks at once and then every second on the io scheduler. concatMap waits for
                    // each result before issuing the next request, so slow answers queue rather
                    // than overlap.
                    return Observable.interval(0, 1, TimeUnit.SECONDS, Schedulers.io())
                            .concatMap(tick -> action.obtainParameterMonitorResult().get())
                            .map(values -> {
                                if (!values.enOK) {
                                    throw new IOException(values.message);
                                }
                                // Each sample appends one row to the file created above, and the
                                // returned row is what the view shows.
                                return CsvFileHelper.get().appendParameterTestValues(csv, template.parameters, values.infos);
                            });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(row -> {
                    if (getView() != null) {
                        getView().showCurveValues(row);
                    }
                }, e -> getUiHelper().showToastError(e.getMessage()));
    }

    private void stopTest() {
        if (test != null && !test.isDisposed()) {
            test.dispose();
            CarBoxManager.getInstance().getParameterTestAction().stopParameterMonitor().get().subscribeOn(Schedulers.io()).subscribe(result -> {
            }, e -> {
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no start event can begin a new test after the stop.
        CurveChartTestEvent.start().unregister(this);
        stopTest();
    }
}
