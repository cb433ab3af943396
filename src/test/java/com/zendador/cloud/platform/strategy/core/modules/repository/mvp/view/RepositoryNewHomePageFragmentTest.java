/*
 * Exercises the repository home page against StubServer. open() sets up the client, builds the
 * page from its route with an optional DTC code and reads the fragment's private view holder by
 * reflection. list() forces a measure and layout so RecyclerView child counts reflect bound rows,
 * and await() pumps the main looper while polling. The first test walks a keyword search through
 * paging, the history labels, a tab change, an item's detail page and the recently-viewed list.
 * The second registers CarBox so a DTC search fills the vehicle spinners from it.
 */
package com.zendador.cloud.platform.strategy.core.modules.repository.mvp.view;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bless.router.Router;
import com.zendador.cloud.platform.sdk.carbox.protocol.domain.vehicle.VehicleInfoEntity;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.framework.controller.RmiCarBoxController;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;
import com.zendador.cloud.platform.strategy.core.modules.repository.holder.RepositoryNewHomePageViewHolder;
import com.zendador.cloud.platform.strategy.core.modules.repository.holder.RepositoryNewHomePageViewHolder.RepositoryPageState;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.activities.RepositoryItemDetailActivity;
import com.zendador.cloud.platform.strategy.core.modules.repository.ui.activities.RepositoryNewHomePageActivity;
import com.zendador.sdk.knife.annotation.Controller;
import com.zendador.sdk.knife.wrapper.ControllerSupportWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RepositoryNewHomePageFragmentTest {

    /** The connected vehicle: 解放 J6P CA4250. */
    @Controller(name = "carBoxController")
    public static class CarBox implements RmiCarBoxController {
        /**
         * Each call builds a new data model around the same fixed vehicle, so the page always
         * reads the same brand, series and model.
         */
        @Override
        public CarBoxDataModel $model() {
            VehicleInfoEntity vehicle = new VehicleInfoEntity();
            vehicle.vehicleBrand = "解放";
            vehicle.vehicleSeries = "J6P";
            vehicle.vehicleModel = "CA4250";
            return new CarBoxDataModel() {
                @Override
                public VehicleInfoEntity getVehicleInfo() {
                    return vehicle;
                }
            };
        }

        @Override
        public DataModelObservable<CarBoxDataModel> getVehicleInfos() {
            return null;
        }

        @Override
        public DataModelObservable<CarBoxDataModel> getEcuInfos() {
            return null;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private RepositoryNewHomePageActivity page;
    private RepositoryNewHomePageViewHolder holder;

    private void open(String dtcCode) throws Exception {
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        // The DTC code is passed only when given; with null the route carries no parameters and
        // the page opens for a keyword search.
        Intent intent = Router.createIntent(app, "repository$home", dtcCode == null ? null : Collections.singletonMap("dtcCode", dtcCode));
        page = Robolectric.buildActivity(RepositoryNewHomePageActivity.class, intent).setup().get();
        Field viewHolder = RepositoryNewHomePageFragment.class.getDeclaredField("viewHolder");
        viewHolder.setAccessible(true);
        holder = (RepositoryNewHomePageViewHolder) viewHolder.get(page.getSupportFragmentManager().findFragmentById(R.id.framework_fragment_container));
    }

    /** Lets the platform's answers reach the page until done holds (5 s at most). */
    static void await(Callable<Boolean> done) throws Exception {
        // The condition is checked before each wait, so one that is already true costs nothing. On
        // timeout the loop just ends and the next assertion reports the failure.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private int results() {
        // Counts the rows laid out after a fresh layout pass, not the adapter's item total; the
        // 5000 px height leaves room for every row in these short lists.
        return list(R.id.repository_search_result_list).getChildCount();
    }

    private RecyclerView list(int id) {
        RecyclerView list = page.findViewById(id);
        // A RecyclerView that never gets a measure and layout pass has no children. The raw ints
        // 1000 and 5000 carry no mode bits, so they act as unspecified-mode specs, and the layout
        // then places the list in a 1000 by 5000 box.
        list.measure(1000, 5000);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    @Test
    public void keywordSearchPagesTabsOpensAnItemAndStepsBack() throws Exception {
        open(null);
        assertEquals(0, list(R.id.repository_recently_list).getChildCount());
        // The recently-viewed list starts empty, and the first page of results for this keyword is
        // expected to hold three rows.
        holder.searchView.setText("燃油");
        page.findViewById(R.id.repository_search_submit).performClick();
        await(() -> results() == 3);
        assertEquals(RepositoryPageState.SEARCH_RESULT_STATE, holder.pageState);
        assertEquals(3, results());

        // Reports 10 px of unconsumed downward scroll, which loads the next page and adds one row.
        // The second such scroll finds nothing more and shows the no-more toast.
        holder.refreshRepositorySearchResult.onNestedScroll(null, 0, 0, 0, 10);
        await(() -> results() == 4);
        assertEquals(4, results());
        holder.refreshRepositorySearchResult.onNestedScroll(null, 0, 0, 0, 10);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

        // Focusing the search box brings up the history labels with the last keyword first. Back
        // then leaves the history and returns to the results instead of closing the page.
        holder.searchView.requestFocus();
        ViewGroup labels = page.findViewById(R.id.repository_search_history_labels);
        await(() -> labels.getChildCount() > 0);
        assertEquals("燃油", ((TextView) labels.getChildAt(0)).getText().toString());
        page.onBackPressed();
        assertEquals(RepositoryPageState.SEARCH_RESULT_STATE, holder.pageState);

        ((ViewGroup) page.findViewById(R.id.repository_tabs)).getChildAt(3).performClick();
        // After the fourth tab is clicked, the same keyword yields two rows.
        await(() -> results() == 2);
        assertEquals(2, results());
        // Clicking the first row starts the detail activity, which is replayed here so its title
        // can be awaited while it loads.
        list(R.id.repository_search_result_list).getChildAt(0).performClick();
        RepositoryItemDetailActivity detail = Robolectric.buildActivity(RepositoryItemDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String title = "关于燃油滤清器更换周期的技术通报";
        await(() -> title.contentEquals(detail.getTitle()));
        assertEquals(title, detail.getTitle().toString());

        // Back from the results returns to the home state. The opened item now heads the
        // recently-viewed list, and clicking its second row clears the list.
        page.onBackPressed();
        assertEquals(RepositoryPageState.HOME_PAGE_STATE, holder.pageState);
        await(() -> list(R.id.repository_recently_list).getChildCount() == 2);
        RecyclerView recently = list(R.id.repository_recently_list);
        assertEquals(title, ((TextView) recently.getChildAt(0)).getText().toString());
        recently.getChildAt(1).performClick();
        await(() -> list(R.id.repository_recently_list).getChildCount() == 0);
        assertEquals("最近记录已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(R.id.repository_recently_list).getChildCount());
        // From the home state, back closes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void dtcCodeSearchesWithTheConnectedVehicle() throws Exception {
        // CarBox is registered under the carBoxController name before the page opens, so the DTC
        // search picks up its vehicle for the spinners.
        ControllerSupportWrapper.register(CarBox.class);
        open("P0087");
        await(() -> results() == 2);
        assertEquals("解放", holder.csBrandCompatSpinner.getSelectedItem().toString());
        assertEquals("CA4250", holder.csVehicleModelCompatSpinner.getSelectedItem().toString());
        assertEquals(2, results());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
