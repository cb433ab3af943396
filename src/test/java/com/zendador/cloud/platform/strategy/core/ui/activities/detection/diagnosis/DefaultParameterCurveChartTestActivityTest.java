/*
 * Runs the parameter curve-chart page end to end against BoxStub. It connects an ECU, opens the
 * page through its route, records a template with CurveChartTestEvent and picks it to start
 * sampling. It then shares the CSV and checks its header and first row. Last, it drops the ECU on
 * the box and checks that the monitor's message is toasted and the CSV stops growing. Each step
 * needs the one before: the template exists only after the record event, and sampling starts only
 * after the template is picked.
 */
package com.zendador.cloud.platform.strategy.core.ui.activities.detection.diagnosis;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.strategy.core.Await;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.event.CurveChartTestEvent;
import com.zendador.cloud.platform.strategy.core.framework.mvp.view.DefaultParameterCurveChartTestFragment;
import com.zendador.cloud.platform.strategy.core.helper.CsvFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.BoxStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultParameterCurveChartTestActivityTest {

    @Test
    public void aCreatedTemplatePickedStartsTheCurveTestWhoseCsvIsSharedUntilTheBoxLosesTheEcu() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        BoxStub.start();
        // execute() runs the connect and enOK reports its success; the test stops here if the stub
        // refuses it.
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectEcu("EDC17CV44", 1).execute().enOK);
        // The router starts the activity through the application, so the intent is taken from the
        // application's queue and fed to buildActivity.
        RouterWrapper.newBuilder(RuntimeEnvironment.getApplication()).setRouterName("detection$parameter_test").build().start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<DefaultParameterCurveChartTestActivity> controller = Robolectric.buildActivity(DefaultParameterCurveChartTestActivity.class, intent).setup();
        DefaultParameterCurveChartTestActivity activity = controller.get();
        DefaultParameterCurveChartTestFragment page = (DefaultParameterCurveChartTestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.framework_fragment_container);
        Fragment templates = page.getChildFragmentManager().findFragmentById(R.id.framework_curve_chart_template);
        // The template fragment's root view is the list itself.
        ListView templateList = (ListView) templates.getView();

        CurveChartTestEvent.record().post();
        Await.until(() -> templateList.getAdapter().getCount() == 1);
        // Picking the only template starts the chart, which is awaited until its container holds
        // at least two children; the template list is hidden by then.
        templateList.performItemClick(templateList.getChildAt(0), 0, 0);
        ViewGroup chart = page.getView().findViewById(R.id.framework_curve_chart);
        Await.until(() -> chart.getChildCount() >= 2);
        assertEquals(View.GONE, page.getView().findViewById(R.id.framework_curve_chart_template).getVisibility());

        CsvFileHelper.get().shareParameterTestCsvFile(page);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The first file in the csv/parameter_test folder is taken as the one being written, and
        // the shared stream URI must end with its name.
        File csv = new File(activity.getExternalFilesDir(null), "csv/parameter_test").listFiles()[0];
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(csv.getName()));
        String[] lines = new String(Files.readAllBytes(csv.toPath()), "UTF-8").split("\n");
        // The header holds a time column followed by one column per parameter. The first data row
        // must end with the stub's values 760, 86 and 0.
        assertEquals("时间,发动机转速(rpm),冷却液温度(℃),DPF再生状态", lines[0]);
        assertTrue(lines[1].endsWith(",760,86,0"));

        // The box loses the ECU while sampling: its message shows and the sampling stops.
        CarBoxManager.getInstance().getEcuAction().disconnectEcu().execute();
        // Reading the monitor result after the disconnect gives the message the page is expected
        // to toast.
        String message = CarBoxManager.getInstance().getParameterTestAction().obtainParameterMonitorResult().execute().message;
        Await.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        // The file size is taken once the toast shows and must be the same 1.5 s later, which
        // shows that sampling stopped.
        long sampled = Files.size(csv.toPath());
        Thread.sleep(1500);
        assertEquals(sampled, Files.size(csv.toPath()));
        // Destroying the activity through its controller runs the page's teardown once the checks
        // are done.
        controller.destroy();
    }
}
