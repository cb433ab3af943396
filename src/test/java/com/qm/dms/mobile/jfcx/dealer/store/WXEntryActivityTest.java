/*
 * Builds each of the two WXEntryActivity classes, the one in this package and the one in its wxapi
 * subpackage, through create, start and resume. It checks that each has already called finish.
 */
package com.qm.dms.mobile.jfcx.dealer.store;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void bothCallbackEntriesStartAndFinish() {
        for (Class<? extends Activity> entry : new Class[]{WXEntryActivity.class,
                com.qm.dms.mobile.jfcx.dealer.store.wxapi.WXEntryActivity.class}) {
            Activity activity = Robolectric.buildActivity(entry).setup().get();
            assertTrue(entry.getName(), activity.isFinishing());
        }
    }
}
