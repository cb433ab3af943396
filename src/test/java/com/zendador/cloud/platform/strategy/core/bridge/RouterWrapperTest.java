/*
 * Drives a full route. RouterWrapper starts an intent by router name with parameters, and the
 * intent names ConnectPage. The page, built from that intent, hosts ConnectFragment, whose
 * Router.inject fills its @RouterParam fields from the intent. The test then checks the rendered
 * title bar and content texts, and that the technician-local display mode ran a presenter read
 * once. It also checks that the more menu's read item reads again and that the back entry finishes
 * the page. texts and findText walk the view tree depth-first, to read texts and to locate one.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bless.router.Router;
import com.bless.router.annotation.RouterName;
import com.bless.router.annotation.RouterParam;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.kit.widget.TitleBar;
import com.zendador.cloud.platform.strategy.core.tools.TitleBarActionMenuTools;
import com.zendador.cloud.platform.strategy.core.ui.base.BaseDetectionActivity;
import com.zendador.cloud.platform.strategy.core.ui.base.remote.BaseRemoteFragment;
import com.zendador.nucleus.factory.RequiresPresenter;
import com.zendador.nucleus.presenter.Presenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RouterWrapperTest {

    /**
     * This router name must match the one passed to setRouterName in the test.
     */
    @RouterName("test$connect$vehicle")
    public static class ConnectPage extends BaseDetectionActivity {
        /**
         * Created lazily and then kept, so repeated onProvideFragment calls return one instance,
         * which the test reaches through page.fragment.
         */
        ConnectFragment fragment;
        boolean technicianLocal;

        @Override
        protected Fragment onProvideFragment() {
            if (fragment == null) {
                fragment = new ConnectFragment();
            }
            return fragment;
        }

        /**
         * Records that the page dispatched its display to technician local; the test asserts this
         * after setup.
         */
        @Override
        public void onDisplayTechnicianLocal() {
            technicianLocal = true;
        }
    }

    @RequiresPresenter(ConnectPresenter.class)
    public static class ConnectFragment extends BaseRemoteFragment<ConnectPresenter, DataModel> {
        /**
         * Filled by Router.inject; each key must match the one given to ParameterBuilder.addParam.
         */
        @RouterParam("series")
        String series;
        @RouterParam("model")
        String model;
        @RouterParam("retries")
        int retries;
        /**
         * Defaults to true; with no "showHistory" parameter given, the test expects injection to
         * leave it true.
         */
        @RouterParam("showHistory")
        boolean showHistory = true;
        TextView content;
        /**
         * Counts presenter reads: one from the technician-local display and one from the menu
         * item, so the test expects 1 and then 2.
         */
        int reads;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Injection runs before super.onCreate, so the parameter fields are set before the
            // base class goes on with creation.
            Router.inject(gainActivity(), this);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected int onBindContentLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onContentLayoutCreated(View content) {
            // The root of simple_list_item_1 is a TextView, so the content view is cast directly.
            this.content = (TextView) content;
        }

        @Override
        protected void initTitleBar(TitleBar titleBar) {
            super.initTitleBar(titleBar);
            // With series "J6P" this gives the title text that appears third in the collected
            // texts.
            titleBar.setTitle("连接 " + series);
            getTitleBarDelegate().enableMoreMenuAction();
            // The item's action calls the presenter's read, so a click on it increments reads.
            getTitleBarDelegate().getMenuWrapper().addMenuItem(
                    TitleBarActionMenuTools.createReadOperationMenuItem(getContext(), item -> getPresenter().read()));
        }

        // Empty and without super, as LocationFragment's: the display mode still runs.
        @Override
        protected void onDisplay() {
        }

        @Override
        public void onDisplayTechnicianLocal() {
            // This read is what makes reads equal 1 right after setup.
            getPresenter().read();
        }
    }

    public static class ConnectPresenter extends Presenter<ConnectFragment> {
        /**
         * Writes "series/model ×retries" into the content view and counts the read; with J6P,
         * CA4250 and 2 this gives "J6P/CA4250 ×2".
         */
        void read() {
            ConnectFragment view = getView();
            view.reads++;
            view.content.setText(view.series + "/" + view.model + " ×" + view.retries);
        }
    }

    /**
     * Collects the texts of visible TextViews in depth-first child order, recursing only into
     * ViewGroups; hidden TextViews are skipped. The string assertion relies on this order.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void routeStartsItsPageHostingTheFragmentWithTitleBarContentAndParameters() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers ConnectPage with the shadow package manager under the application's package
        // and the page's class name.
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = ConnectPage.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);

        RouterWrapper.newBuilder(app)
                .setRouterName("test$connect$vehicle")
                .setParams(RouterWrapper.ParameterBuilder.create()
                        .addParam("series", "J6P")
                        .addParam("model", "CA4250")
                        .addParam("retries", 2)
                        .build())
                .build().start();
        // Under Robolectric, start() only records the intent; the activity is then built from it
        // by hand.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectPage.class.getName(), started.getComponent().getClassName());

        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and its view exists.
        ConnectPage page = Robolectric.buildActivity(ConnectPage.class, started).setup().get();
        ConnectFragment fragment = page.fragment;
        // The fragment the page provided is the one placed in the framework fragment container.
        assertSame(fragment, page.getSupportFragmentManager().findFragmentById(R.id.framework_fragment_container));
        assertEquals("J6P", fragment.series);
        assertEquals(2, fragment.retries);
        assertTrue("absent parameter keeps its default", fragment.showHistory);
        assertTrue("the page runs technician-local", page.technicianLocal);
        assertEquals(1, fragment.reads);
        // The expected order is back entry, more entry, title, then content, following the
        // depth-first walk.
        assertEquals("[返回, 更多, 连接 J6P, J6P/CA4250 ×2]", texts(fragment.getView(), new ArrayList<>()).toString());

        // The title bar's more menu runs the item's action.
        findText(fragment.getTitleBar(), "更多").performClick();
        // The click on the more entry opened this popup, the latest one shown.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("读取", menu.getMenu().getItem(0).getTitle().toString());
        // performIdentifierAction runs the item's action by its id, as a tap on the item would.
        menu.getMenu().performIdentifierAction(menu.getMenu().getItem(0).getItemId(), 0);
        assertEquals(2, fragment.reads);

        // The back navigation closes the page.
        findText(fragment.getTitleBar(), "返回").performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given string, or null;
     * a missing text makes the following performClick throw a NullPointerException.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
