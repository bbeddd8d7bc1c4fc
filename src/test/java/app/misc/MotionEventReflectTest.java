/*
 * Checks that MotionEventReflect reads a MotionEvent's x, y and pointer count only after
 * initMethods has filled its static Method fields. Before that, and for a pointer index that does
 * not exist, the reads give zero instead of throwing.
 */
package app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionEventReflectTest {

    @Test
    public void readsPointersOnceInitialized() {
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0);
        // The cached methods are static and would carry over from an earlier test, so they are
        // cleared to exercise the uninitialised path.
        MotionEventReflect.getXMethod = null;
        MotionEventReflect.getYMethod = null;
        MotionEventReflect.getPointerCountMethod = null;
        assertEquals(0f, MotionEventReflect.getX(event, 0), 0f);
        assertEquals(0, MotionEventReflect.getPointerCount(event));

        assertTrue(MotionEventReflect.initMethods());
        assertEquals(12f, MotionEventReflect.getX(event, 0), 0f);
        assertEquals(34f, MotionEventReflect.getY(event, 0), 0f);
        assertEquals(1, MotionEventReflect.getPointerCount(event));
        // A pointer index that does not exist fails inside getX and reads 0.
        assertEquals(0f, MotionEventReflect.getX(event, 5), 0f);
        // A second call still reports success when the fields are already set.
        assertTrue(MotionEventReflect.initMethods());
    }
}
