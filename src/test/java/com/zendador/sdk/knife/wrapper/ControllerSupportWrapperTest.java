/*
 * Exercises the ControllerSupportWrapper name registry and AbstractController's failure handling.
 * DefaultSampleController is annotated with the name sampleController; TechnicianSampleController
 * extends it with no annotation of its own. These are plain JUnit tests with no Robolectric
 * runner.
 */
package com.zendador.sdk.knife.wrapper;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.controller.impl.AbstractController;
import com.zendador.sdk.knife.annotation.Controller;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ControllerSupportWrapperTest {

    /**
     * The subclass below declares no annotation, yet the first test expects registering it to
     * serve this name.
     */
    @RequiresDataModel(DataModel.class)
    @Controller(name = "sampleController")
    public static class DefaultSampleController extends AbstractController<DataModel> {

        /** A platform request that fails with the given message. */
        DataModelObservable<DataModel> request(String failure) {
            // The anonymous consumer calls onFailure as soon as the emitter is handed over, so
            // every execution of this request fails with the given message.
            return DataModelObservable.put(emitter -> new AbstractPlatformResultConsumer<String>(emitter) {
            }.onFailure(failure));
        }
    }

    public static class TechnicianSampleController extends DefaultSampleController {
    }

    @Test
    public void aSubclassServesItsBasesName() {
        // Expects the name to be unregistered at the start, so this test depends on no earlier
        // registration of it in the same run.
        assertNull(ControllerSupportWrapper.getController("sampleController"));
        ControllerSupportWrapper.register(TechnicianSampleController.class);

        Object controller = ControllerSupportWrapper.getController("sampleController");
        assertTrue(controller instanceof TechnicianSampleController);
        // Repeated lookups must return the same instance, and repeated $model calls the same
        // model.
        assertSame(controller, ControllerSupportWrapper.getController("sampleController"));
        assertSame(((TechnicianSampleController) controller).$model(), ((TechnicianSampleController) controller).$model());
    }

    @Test
    public void aFailedRequestEmitsTheModelAsAnAlert() {
        DefaultSampleController controller = new DefaultSampleController();
        // Setting success first means the assertFalse below proves the failure reset the flag.
        controller.$model().setSuccessful(true);

        // The no-argument execute returns the model directly, without a callback.
        DataModel model = controller.request("网络异常").execute();
        assertSame(controller.$model(), model);
        assertFalse(model.isSuccessful());
        assertEquals("网络异常", model.getMessage());
        assertEquals(DataModel.MessageType.Alert, model.getMessageType());
    }
}
