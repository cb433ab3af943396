/*
 * Robolectric tests for the speed-argument INI page, run against StubServer. setUp configures a
 * technician client, connects ECU EDC17CV44, starts the "diagnosis$speed_args" route, builds
 * SpeedArgsActivity from the recorded intent and waits until the fragment's classified list
 * adapter has rows. The tests edit adapter items in place, then call the fragment's write, export
 * or import entry points. Results are checked by reading values back from the box with boxValue
 * and by inspecting toasts and dialogs.
 */
package com.privobex.fawjf.sdk.ui.activities.ini;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.privobex.fawjf.sdk.framework.mvp.view.ini.SpeedArgsFragment;
import com.privobex.fawjf.sdk.helper.FawjsRouterHelper;
import com.zendador.cloud.platform.sdk.carbox.core.CarBoxManager;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.ini.IniInfoEntity;
import com.zendador.cloud.platform.strategy.core.Await;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.RouterWrapper;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.IniInfoDataModel;
import com.zendador.cloud.platform.strategy.core.kit.model.ClassifyItemEntity;
import com.zendador.cloud.platform.strategy.core.tools.FilePickerHelper;
import com.zendador.cloud.platform.strategy.core.ui.adapters.DefaultIniClassifyListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeedArgsActivityTest {

    /**
     * Both fields are assigned in setUp, and the tests read and change the page only through them.
     */
    private SpeedArgsFragment fragment;
    private DefaultIniClassifyListAdapter list;

    @Before
    public void openTheMenuRoute() throws Exception {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        // The ECU must be connected before the page opens; the test stops here if the box does not
        // answer with enOK.
        assertTrue(CarBoxManager.getInstance().getEcuAction().connectEcu("EDC17CV44", 1).execute().enOK);
        // The helper instance is obtained before the route is started; the returned value itself
        // is not used.
        FawjsRouterHelper.getInstance();
        RouterWrapper.newBuilder(RuntimeEnvironment.getApplication()).setRouterName("diagnosis$speed_args").build().start();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Confirms the route resolves to SpeedArgsActivity before that activity is built from the
        // intent.
        assertEquals(SpeedArgsActivity.class.getName(), intent.getComponent().getClassName());
        fragment = (SpeedArgsFragment) Robolectric.buildActivity(SpeedArgsActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.framework_fragment_container);
        // The adapter's items are the objects the tests change before writing.
        list = (DefaultIniClassifyListAdapter) fragment.getView().<ListView>findViewById(R.id.framework_ini_classify_list).getAdapter();
        // The list fills asynchronously, so every test starts only once it has rows.
        Await.until(() -> list.getCount() > 0);
    }

    /** Rows: 0 class, 1 sid 101, 2 sid 102, 3 class, 4 sid 103, 5 sid 104, 6 sid 105 (read-only). */
    private IniInfoEntity item(int row) {
        // Valid only for item rows; class header rows hold a ClassifyItemEntity instead, as the
        // first test shows.
        return (IniInfoEntity) list.getItemObject(row);
    }

    private static String boxValue(int sid) {
        // Every call asks the box again, so the value reflects what has actually been written; it
        // returns null when no info has the given sid.
        for (IniInfoEntity info : CarBoxManager.getInstance().getIniInfoAction().readIniInfo("speed_args").execute().infos) {
            if (info.sid == sid) return info.value;
        }
        return null;
    }

    @Test
    public void theItemsAreListedByClassAndWriteSendsOnlyTheChangedWritableOnes() throws Exception {
        // Seven rows: two class headers plus five items, laid out as the comment on item
        // describes.
        assertEquals(7, list.getCount());
        assertEquals("车速限制", ((ClassifyItemEntity<?>) list.getItemObject(0)).classify);
        assertEquals("车速计算", ((ClassifyItemEntity<?>) list.getItemObject(3)).classify);

        // For a current value of 40 this gives 40 % 100 + 21 = 61; x % 100 + 21 never equals x for
        // a non-negative x, so the new value always differs from the old one.
        String limit = String.valueOf(Integer.parseInt(boxValue(101)) % 100 + 21);
        item(1).value = limit;
        fragment.writeIniInfo();
        Await.until(() -> "写入成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(limit, boxValue(101));
        // Only the edited row is held in the data model's values, so the write sent just that one
        // item.
        assertEquals(1, ((IniInfoDataModel) fragment.getPresenter().$dataModel()).getValues().size());
    }

    @Test
    public void aValueOutOfRangeShowsTheDataErrorAndWritesNothing() throws Exception {
        String before = boxValue(102);
        // 10 lies below the 20–60 range that the expected message states.
        item(2).value = "10";
        fragment.writeIniInfo();
        // ProgressDialog is itself an AlertDialog, so it is excluded in order to wait for the
        // error dialog rather than a progress dialog.
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("巡航最低车速(km/h)：取值范围为20～60", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The rejected value never reached the box.
        assertEquals(before, boxValue(102));
    }

    @Test
    public void anExportedFileImportsBackAndAMissingOneFails() throws Exception {
        // Row 4 is sid 103; its value is remembered before export so the import can be checked
        // against it.
        String exported = item(4).value;
        fragment.exportIniInfo();
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "ini");
        // Export writes its file asynchronously into the "ini" folder under the app's external
        // files directory; the wait is for exactly one file there.
        Await.until(() -> folder.listFiles() != null && folder.listFiles().length == 1);
        // The value is changed locally so that a successful import is visible as the old value
        // coming back.
        item(4).value = "0.6";
        // Calls the fragment as the file picker would, passing the exported file as the picked
        // result.
        fragment.onActivityResult(FilePickerHelper.REQUEST_CODE_INI_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder.listFiles()[0])));
        assertEquals(exported, item(4).value);

        // A file that does not exist under that folder makes the import fail with a toast.
        fragment.onActivityResult(FilePickerHelper.REQUEST_CODE_INI_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder, "none.ini"))));
        assertEquals("导入失败", ShadowToast.getTextOfLatestToast());
    }
}
