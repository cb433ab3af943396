/*
 * Builds an anonymous BaseButton with XML attributes for gravity, text colour and text, and checks
 * that the button's own styling overrides all three. The expected result is centred white text, a
 * background and a minimum width of 88 dp.
 */
package com.zendador.cloud.platform.strategy.core.kit.widget.button;

import android.graphics.Color;
import android.view.Gravity;

import com.zendador.cloud.platform.strategy.core.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BaseButtonTest {

    @Test
    public void theButtonStyleReplacesTheLayoutsAndATextResourceWins() {
        BaseButton button = new BaseButton(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.gravity, "left")
                        .addAttribute(android.R.attr.textColor, "#FFFF0000").addAttribute(android.R.attr.text, "xml").build()) {
            @Override
            protected int getTextResource() {
                // This text resource must win over the text attribute given in XML.
                return R.string.framework_menu_read;
            }
        };
        assertEquals(Gravity.CENTER, button.getGravity());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals("读取", button.getText().toString());
        assertNotNull(button.getBackground());
        // 88 dp converted by the display density, e.g. 88 px at density 1.0 or 132 px at 1.5,
        // compared within 1 px to allow for rounding.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density * 88, button.getMinWidth(), 1);
    }
}
