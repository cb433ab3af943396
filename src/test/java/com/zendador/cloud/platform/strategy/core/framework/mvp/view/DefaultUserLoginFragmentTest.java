/*
 * Drives the login screen under Robolectric against a stub server. open() sets the client up as a
 * vehicle technician, starts StubServer, builds the login activity from its route, waits for the
 * message connection and then reads the fragment's private view holder. login() fills both fields,
 * clicks submit and pumps the main looper until the page finishes or the wait runs out. The tests
 * then read toasts, the latest alert dialog, the next started activity and stored preferences to
 * tell which path ran. open() sets the page and fragment fields, so it must run before login() or
 * any title-bar lookup.
 */
package com.zendador.cloud.platform.strategy.core.framework.mvp.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bless.router.Router;
import com.zendador.cloud.platform.sdk.msg.mina.MinaClientManager;
import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.R;
import com.zendador.cloud.platform.strategy.core.bridge.PreferenceSettings;
import com.zendador.cloud.platform.strategy.core.business.api.domain.LoginInfoEntity;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.ConnectionMode;
import com.zendador.cloud.platform.strategy.core.framework.mvp.holder.DefaultUserLoginViewHolder;
import com.zendador.cloud.platform.strategy.core.kit.common.language.LanguageSettingsActivity;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultAboutActivity;
import com.zendador.cloud.platform.strategy.core.ui.activities.DefaultUserLoginActivity;
import com.privobex.fawjf.sdk.ui.activities.VehicleDiagnoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultUserLoginFragmentTest {

    /**
     * Robolectric's application for the current test; config init, route intents and the
     * started-activity queue all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DefaultUserLoginActivity page;
    private DefaultUserLoginFragment fragment;

    /** Opens the login page by its route, as the app does; its message connection comes up. */
    private DefaultUserLoginViewHolder open() throws Exception {
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        StubServer.start();
        // setup() takes the activity through create, start and resume, so the fragment is already
        // attached to the container when it is looked up.
        page = Robolectric.buildActivity(DefaultUserLoginActivity.class, Router.createIntent(app, "user$login", null)).setup().get();
        fragment = (DefaultUserLoginFragment) page.getSupportFragmentManager().findFragmentById(R.id.framework_fragment_container);
        // Polls at most 100 times at 20 ms, about 2 s, for the connection. If it never comes up
        // the loop simply ends and the test goes on, so a later online-login assertion fails
        // instead of this wait.
        for (int i = 0; i < 100 && !MinaClientManager.getInstance().isConnected(); i++) {
            Thread.sleep(20);
        }
        // The holder is a private field of the fragment, so it is read by reflection; renaming
        // that field breaks every test here.
        Field viewHolder = DefaultUserLoginFragment.class.getDeclaredField("viewHolder");
        viewHolder.setAccessible(true);
        return (DefaultUserLoginViewHolder) viewHolder.get(fragment);
    }

    private void login(DefaultUserLoginViewHolder form, String account, String password) throws Exception {
        form.accountEditText.setText(account);
        form.passwordEditText.setText(password);
        page.findViewById(R.id.user_login_submit).performClick();
        // Each pass sleeps so the stub server's reply can arrive, then idles the main looper so
        // callbacks posted to it run. The loop stops early once a successful login finishes the
        // page. When the page stays open, as after a refused login, all 100 passes run, about 2 s.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private String started() {
        // Pops the next activity the application was asked to start, so each call consumes one
        // intent; with none queued the null intent throws here.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private static String tip() {
        // Reads the message text of the most recent alert dialog, which is where a single missing
        // field is reported.
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void emptyFieldsAreRefusedWithTheirMessages() throws Exception {
        DefaultUserLoginViewHolder form = open();
        // With both fields empty the refusal comes as a toast, while one empty field brings up a
        // dialog, so the checks read different outlets.
        login(form, "", "");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        login(form, "", "123456");
        assertEquals("账号不能为空", tip());
        login(form, "tech01", "");
        assertEquals("密码不能为空", tip());
    }

    @Test
    public void onlineLoginIsCheckedByThePlatformThenOpensHome() throws Exception {
        DefaultUserLoginViewHolder form = open();
        login(form, "tech01", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login(form, "tech01", "123456");
        // Online success shows in four places: the stored connection mode, the started home
        // activity, the login page finishing, and the password saved for later offline use.
        assertEquals(ConnectionMode.ONLINE_CONNECTION_MODE, PreferenceSettings.getInstance().obtainEnumInfo(ConnectionMode.class));
        assertEquals(VehicleDiagnoseActivity.class.getName(), started());
        assertTrue(page.isFinishing());
        assertEquals("123456", PreferenceSettings.getInstance().obtainTargetInfo(LoginInfoEntity.class).password);
    }

    @Test
    public void offlineLoginTakesOnlyTheStoredCredentials() throws Exception {
        // These stored credentials act as an earlier online login. They are saved after init so
        // the preferences are ready, and before open() so the form prefills the account.
        LoginInfoEntity stored = new LoginInfoEntity();
        stored.userName = "tech02";
        stored.password = "abc123";
        BoxClientConfig.getInstance().init(app, ClientType.Technician, ClientFunctionMode.Vehicle);
        PreferenceSettings.getInstance().saveTargetInfo(stored);
        DefaultUserLoginViewHolder form = open();
        assertEquals("tech02", form.accountEditText.getText().toString());
        // Closing the message connection after the page opens sends the logins below down the
        // offline path.
        MinaClientManager.getInstance().closeConnect();

        login(form, "tech02", "abc");
        assertEquals("离线登录失败：账号或密码与上次在线登录不符", ShadowToast.getTextOfLatestToast());
        // The offline mode is already recorded even though this attempt was refused.
        assertEquals(ConnectionMode.OFFLINE_CONNECTION_MODE, PreferenceSettings.getInstance().obtainEnumInfo(ConnectionMode.class));
        login(form, "tech02", "abc123");
        assertEquals(VehicleDiagnoseActivity.class.getName(), started());
    }

    @Test
    public void aboutOpensItsPageAndTheSwitchedLanguageAsksToReloadInIt() throws Exception {
        // The multi-language flag is private, so reflection switches it on to make the language
        // action appear in the title bar. The finally block turns it off again because the config
        // singleton outlives this test.
        Field multiLanguage = BoxClientConfig.class.getDeclaredField("multiLanguage");
        multiLanguage.setAccessible(true);
        multiLanguage.set(BoxClientConfig.getInstance(), true);
        try {
            open();
            // The title bar's second child holds the actions: child 1 opens the about page and
            // child 0 the language picker. Reordering the actions breaks these indexes.
            ViewGroup actions = (ViewGroup) fragment.getTitleBar().getChildAt(1);
            actions.getChildAt(1).performClick();
            assertEquals(DefaultAboutActivity.class.getName(), started());
            actions.getChildAt(0).performClick();
            Intent picker = shadowOf(app).getNextStartedActivity();
            // The picker intent is replayed into a real LanguageSettingsActivity so its list can
            // be clicked; the first child of its content view is that list.
            LanguageSettingsActivity settings = Robolectric.buildActivity(LanguageSettingsActivity.class, picker).setup().get();
            ListView languages = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
            languages.performItemClick(null, 1, 1);
            assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

            // The picker's OK result is handed back to the login page by hand, because Robolectric
            // does not pass results between activities; the page answers with the reload notice.
            shadowOf(page).receiveResult(picker, Activity.RESULT_OK, null);
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Notice", shadowOf(dialog).getTitle().toString());
            // Confirms the notice so its reload path runs; nothing is asserted after it.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } finally {
            multiLanguage.set(BoxClientConfig.getInstance(), false);
        }
    }
}
