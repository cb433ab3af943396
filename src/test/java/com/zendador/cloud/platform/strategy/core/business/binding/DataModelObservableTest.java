/*
 * Checks DataModelObservable's threading and transforms. operation() builds a source that records
 * its thread, emits one successful DataModel and opens a latch. execute with a consumer runs the
 * source off the main thread and delivers only when the main looper is idled. observeOn moves
 * delivery off the main thread, and execute() with no arguments runs on the caller and returns the
 * model. The remote test switches RemoteAgency's remote mode on, and tearDown switches it off
 * after each test.
 */
package com.zendador.cloud.platform.strategy.core.business.binding;

import android.os.Looper;

import com.zendador.cloud.platform.sdk.core.executor.ExecuteConsumer;
import com.zendador.cloud.platform.strategy.core.bridge.RemoteAgency;
import com.zendador.cloud.platform.strategy.core.framework.functions.RemoteConversationFunc;
import com.zendador.cloud.platform.strategy.core.modules.components.support.functions.SupportDataModelFunc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataModelObservableTest {

    /**
     * The thread of each source run, in order; shared by every operation built in one test.
     */
    private final List<Thread> threads = new ArrayList<>();
    /**
     * Released once the source has emitted, so the test can wait for the background run without
     * polling.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /** An operation that records its thread and emits a successful model. */
    private DataModelObservable<DataModel> operation() {
        return DataModelObservable.put(emitter -> {
            threads.add(Thread.currentThread());
            DataModel model = new DataModel();
            model.setSuccessful(true);
            emitter.onNext(model);
            emitter.onComplete();
            done.countDown();
        });
    }

    @Test
    public void executeRunsOffTheMainThreadAndDeliversOnIt() throws Exception {
        List<DataModel> delivered = new ArrayList<>();
        List<Thread> deliveredOn = new ArrayList<>();
        List<DataModel> passedOn = new ArrayList<>();
        operation().transform(new SupportDataModelFunc<DataModel>() {
            @Override
            protected void accept(DataModel dataModel) {
                passedOn.add(dataModel);
            }
        }).execute(model -> {
            deliveredOn.add(Thread.currentThread());
            delivered.add(model);
        });
        // Waits up to 5 seconds for the source to run; a timeout fails the test.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), threads.get(0));
        // Delivery is queued on the main looper, which Robolectric holds until idled, so nothing
        // has arrived yet.
        assertTrue("delivered before the main looper ran", delivered.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, delivered.size());
        assertTrue(delivered.get(0).isSuccessful());
        // The transform passes on the very instance it was given.
        assertSame(passedOn.get(0), delivered.get(0));
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }

    @Test
    public void observeOnDeliversOffTheMainThread() throws Exception {
        CountDownLatch delivered = new CountDownLatch(1);
        List<Thread> deliveredOn = new ArrayList<>();
        // The cast selects the ExecuteConsumer overload of execute.
        operation().observeOn(Schedulers.single()).execute((ExecuteConsumer<DataModel>) model -> {
            deliveredOn.add(Thread.currentThread());
            delivered.countDown();
        });
        assertTrue(delivered.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }

    @Test
    public void blockingExecuteRunsOnTheCallingThread() {
        assertTrue(operation().execute().isSuccessful());
        // The blocking execute runs the source on the test thread itself.
        assertSame(Thread.currentThread(), threads.get(0));
    }

    @After
    public void tearDown() {
        RemoteAgency.getInstance().setRemoteMode(false);
    }

    /** Models go to the remote peer only in a remote session; either way they are passed on. */
    @Test
    public void modelsAreMirroredOnlyInARemoteSession() {
        List<DataModel> mirrored = new ArrayList<>();
        RemoteConversationFunc<DataModel> mirror = new RemoteConversationFunc<DataModel>() {
            @Override
            protected void accept(DataModel dataModel) {
                mirrored.add(dataModel);
            }
        };
        // Outside remote mode the transform passes the model on without calling accept.
        assertTrue(operation().transform(mirror).execute().isSuccessful());
        assertTrue(mirrored.isEmpty());

        RemoteAgency.getInstance().setRemoteMode(true);
        // In remote mode accept receives the same instance that execute returns.
        DataModel model = operation().transform(mirror).execute();
        assertEquals(1, mirrored.size());
        assertSame(model, mirrored.get(0));
    }
}
