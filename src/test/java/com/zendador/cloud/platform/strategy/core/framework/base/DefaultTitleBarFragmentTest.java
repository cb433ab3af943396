/*
 * Checks how DefaultTitleBarFragment shows a DataModel's message according to its MessageType:
 * nothing for a successful Null model, a toast for Toast, and an alert dialog for Alert. The
 * fragment is hosted by a minimal DefaultFragmentActivity, which Robolectric sets up fully before
 * each test. After each update the main looper is idled, so posted UI work runs before the shadows
 * are queried.
 */
package com.zendador.cloud.platform.strategy.core.framework.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DefaultTitleBarFragmentTest {

    /**
     * Supplies only a content layout id; its other hooks do nothing, so only the base class's
     * message handling is exercised.
     */
    public static class PlainFragment extends DefaultTitleBarFragment {
        @Override
        protected int onBindContentLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onContentLayoutCreated(View content) {
        }

        @Override
        protected void onDisplay() {
        }
    }

    public static class PlainPage extends DefaultFragmentActivity {
        /**
         * Created with the page, so after setup the test reads it from the activity.
         */
        final PlainFragment fragment = new PlainFragment();

        @Override
        protected Fragment onProvideFragment() {
            return fragment;
        }
    }

    private PlainFragment fragment;

    @Before
    public void setUp() {
        fragment = Robolectric.setupActivity(PlainPage.class).fragment;
    }

    /**
     * Every model carries the same message text, so the cases differ only in success and message
     * type.
     */
    private DataModel model(boolean successful, DataModel.MessageType type) {
        DataModel model = new DataModel();
        model.setSuccessful(successful);
        model.setMessage("读取失败");
        model.setMessageType(type);
        return model;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theModelMessageShowsAsItsTypeSays() {
        // Successful with type Null: the test expects neither a toast nor a dialog.
        fragment.onUpdateDataModel(model(true, DataModel.MessageType.Null));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        fragment.onUpdateDataModel(model(false, DataModel.MessageType.Toast));
        ShadowLooper.idleMainLooper();
        assertEquals("读取失败", ShadowToast.getTextOfLatestToast());

        fragment.onUpdateDataModel(model(false, DataModel.MessageType.Alert));
        ShadowLooper.idleMainLooper();
        // The alert's message sits in android.R.id.message and must equal the model's message.
        assertEquals("读取失败", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
