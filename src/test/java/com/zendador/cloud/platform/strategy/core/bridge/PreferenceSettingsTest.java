/*
 * Checks that PreferenceSettings keeps one saved value per enum type, which ClientSettingsAgency
 * reads back, and that a target obtained before any save is a new object with default fields that
 * stores a field once saved. Before each test, BoxClientConfig is initialized with the Robolectric
 * application.
 */
package com.zendador.cloud.platform.strategy.core.bridge;

import com.zendador.cloud.platform.strategy.core.BoxClientConfig;
import com.zendador.cloud.platform.strategy.core.business.config.ClientFunctionMode;
import com.zendador.cloud.platform.strategy.core.business.config.ClientType;
import com.zendador.cloud.platform.strategy.core.business.config.DetectionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreferenceSettingsTest {

    /**
     * Minimal target type with one string field. obtainTargetInfo builds it from its class, and
     * the test expects ecuModel to stay null until a save.
     */
    public static class Target {
        String ecuModel;
    }

    @Before
    public void setUp() {
        BoxClientConfig.getInstance().init(RuntimeEnvironment.getApplication(), ClientType.Technician, ClientFunctionMode.Vehicle);
    }

    @Test
    public void keepsOneValuePerEnumType() {
        // The test expects no detection type to be saved before it starts.
        assertNull(ClientSettingsAgency.INSTANCE.get_detection_type());
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Rewrite);
        // A second DetectionType replaces the first, so Diagnosis is kept and Rewrite is dropped.
        PreferenceSettings.getInstance().saveEnumInfo(DetectionType.Diagnosis);
        // Saving a ClientType does not touch the stored DetectionType, since values are kept per
        // enum type.
        PreferenceSettings.getInstance().saveEnumInfo(ClientType.Expert);

        assertEquals(DetectionType.Diagnosis, ClientSettingsAgency.INSTANCE.get_detection_type());
        assertEquals(ClientType.Expert, ClientSettingsAgency.INSTANCE.get_client_type());
    }

    @Test
    public void anUnsavedTargetIsEmpty() {
        // Obtaining before any save still returns a non-null object, with its fields at their
        // defaults.
        Target target = PreferenceSettings.getInstance().obtainTargetInfo(Target.class);
        assertNotNull(target);
        assertNull(target.ecuModel);

        target.ecuModel = "EMS";
        PreferenceSettings.getInstance().saveTargetInfo(target);
        // The read after saving returns the field that was just saved.
        assertEquals("EMS", PreferenceSettings.getInstance().obtainTargetInfo(Target.class).ecuModel);
    }
}
