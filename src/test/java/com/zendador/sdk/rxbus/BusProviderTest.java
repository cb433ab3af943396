/*
 * Exercises subscriptions on the BusProvider-backed EcuConnectEvent events: registering under an
 * owner, posting, unregistering one event or a whole owner, and cleanup when an activity owner is
 * destroyed. Handlers run only once the main looper is idled, so every post is followed by idle()
 * before received is checked.
 */
package com.zendador.sdk.rxbus;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.zendador.cloud.platform.strategy.core.framework.event.EcuConnectEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BusProviderTest {

    private final List<String> received = new ArrayList<>();

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachOwnerHasOneSubscriptionPerEvent() {
        Object owner = new Object();
        EcuConnectEvent.updateConnectHistory().register(owner, e -> received.add("first"));
        // A second register for the same owner and event replaces the first, so the post below
        // records only "second".
        EcuConnectEvent.updateConnectHistory().register(owner, e -> received.add("second"));
        EcuConnectEvent.jumpStandardConnect().register(owner, e -> received.add("jump"));

        EcuConnectEvent.updateConnectHistory().post();
        idle();
        assertEquals(Arrays.asList("second"), received);

        // Unregistering one event leaves the owner's jumpStandardConnect subscription in place, so
        // "jump" still arrives.
        EcuConnectEvent.updateConnectHistory().unregister(owner);
        EcuConnectEvent.updateConnectHistory().post();
        EcuConnectEvent.jumpStandardConnect().post();
        idle();
        assertEquals(Arrays.asList("second", "jump"), received);

        // Unregistering the owner on the bus removes all of its subscriptions, and the size stays
        // at 2.
        BusProvider.getInstance().unregister(owner);
        EcuConnectEvent.jumpStandardConnect().post();
        idle();
        assertEquals(2, received.size());
    }

    @Test
    public void aDestroyedActivityReceivesNoMore() {
        // setup drives the activity through create, start and resume.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        EcuConnectEvent.jumpStandardConnect().register(controller.get(), e -> received.add("jump"));
        // The activity is destroyed without any unregister call. The post below must still reach
        // no handler.
        controller.pause().stop().destroy();

        EcuConnectEvent.jumpStandardConnect().post();
        idle();
        assertEquals(0, received.size());
    }
}
