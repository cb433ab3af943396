/*
 * Checks how DefaultCarBoxResultConsumer turns a box answer into the emitted model. connect builds
 * a DataModelObservable whose source either gives the consumer a result and completion or gives it
 * an error. The consumer lets every error except IllegalStateException interrupt, and labels
 * failures ConnectEcuError. The tests check that a result is written into the emitted model, that
 * a non-interrupting error becomes a failed Alert model with its message and code, and that an
 * interrupting error is thrown from execute and leaves the code unset.
 */
package com.zendador.cloud.platform.strategy.core.framework.controller.impl;

import com.zendador.cloud.platform.strategy.core.business.binding.DataModel;
import com.zendador.cloud.platform.strategy.core.business.binding.DataModelObservable;
import com.zendador.cloud.platform.strategy.core.business.binding.annotation.RequiresDataModel;
import com.zendador.cloud.platform.strategy.core.framework.datamodel.CarBoxDataModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class DefaultCarBoxResultConsumerTest {

    /**
     * Tells AbstractController which model class backs $model().
     */
    @RequiresDataModel(CarBoxDataModel.class)
    static class CarBoxController extends AbstractController<CarBoxDataModel> {

        /** A connection whose box answers as given; the consumer is the one of connectEcu. */
        DataModelObservable<CarBoxDataModel> connect(Boolean enOK, Throwable error) {
            return DataModelObservable.put(emitter -> {
                DefaultCarBoxResultConsumer<Boolean> consumer = new DefaultCarBoxResultConsumer<Boolean>(emitter) {
                    @Override
                    public boolean allowInterrupt(Throwable e) {
                        // Only IllegalStateException is kept from interrupting; any other
                        // Throwable ends the stream.
                        return !(e instanceof IllegalStateException);
                    }

                    @Override
                    public void onSuccessful(Boolean result) {
                        // After the default handling, sets the model's success from the box's
                        // answer.
                        super.onSuccessful(result);
                        $model().setSuccessful(result);
                    }

                    @Override
                    public DataModel.MessageCode getMessageCode() {
                        return DataModel.MessageCode.ConnectEcuError;
                    }
                };
                // On error only onError is called, with no onComplete, and the consumer decides
                // the outcome.
                if (error != null) {
                    consumer.onError(error);
                } else {
                    consumer.onSuccessful(enOK);
                    consumer.onComplete();
                }
            });
        }
    }

    @Test
    public void theModelIsEmittedAfterOnSuccessfulHasRun() {
        CarBoxController controller = new CarBoxController();
        CarBoxDataModel model = controller.connect(false, null).execute();
        // The emitted model is the controller's own instance.
        assertSame(controller.$model(), model);
        assertFalse(model.isSuccessful());
        // A plain result leaves the message type at Null.
        assertEquals(DataModel.MessageType.Null, model.getMessageType());
    }

    @Test
    public void anErrorNotAllowedToInterruptBecomesAFailedModelWithItsCode() {
        // IllegalStateException may not interrupt, so it comes back as a model, not as an
        // exception.
        CarBoxDataModel model = new CarBoxController().connect(null, new IllegalStateException("ECU无响应")).execute();
        assertFalse(model.isSuccessful());
        assertEquals("ECU无响应", model.getMessage());
        assertEquals(DataModel.MessageType.Alert, model.getMessageType());
        assertEquals(DataModel.MessageCode.ConnectEcuError, model.getMessageCode());
    }

    @Test
    public void anErrorAllowedToInterruptEndsTheStream() {
        CarBoxController controller = new CarBoxController();
        try {
            // A RuntimeException interrupts, so execute throws it with its message intact.
            controller.connect(null, new RuntimeException("断开")).execute();
            fail();
        } catch (RuntimeException e) {
            assertEquals("断开", e.getMessage());
        }
        // The controller's model keeps no message code after an interrupting error.
        assertNull(controller.$model().getMessageCode());
    }
}
