/*
 * Checks that MoveFrameLayout, after a long press, follows the finger by the distance the finger
 * has moved from where it grabbed the layout.
 */
package com.privobex.fawjf.ids.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MoveFrameLayoutTest {

    @Test
    public void afterALongPressTheLayoutMovesWithTheFingerFromItsGrabPoint() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        MoveFrameLayout layout = new MoveFrameLayout(activity);
        // A 200x200 child in a full-screen parent, measured and laid out so that its left and top
        // start at 0.
        parent.addView(layout, new FrameLayout.LayoutParams(200, 200));
        activity.setContentView(parent);
        parent.measure(1080, 1920);
        parent.layout(0, 0, 1080, 1920);

        layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The long click is triggered directly instead of waiting for the long-press timeout.
        layout.performLongClick();
        layout.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 90, 0));

        // The finger moved from (50,50) to (80,90), so the layout shifts by (30,40) from its
        // origin at (0,0).
        assertEquals(30, layout.getLeft());
        assertEquals(40, layout.getTop());
    }
}
