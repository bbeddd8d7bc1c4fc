/*
 * Checks that PushMessageFilter keeps a file history of the last eight push ids, newest first and
 * joined by dashes.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.tools.Util;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageFilterTest {

    @Test
    public void theLastEightIdsAreRememberedMostRecentFirst() {
        // The history file outlives earlier tests, so it is deleted to start from an empty
        // history.
        new File(PushMessageFilter.HISTORY_FILE).delete();
        for (String id : new String[]{"1", "2", "3", "4", "5", "6", "7", "8"}) {
            assertTrue(PushMessageFilter.isNewPushId(id));
        }
        // A repeat is rejected but still moves to the front: 3 goes from sixth place to first and
        // the rest keep their order.
        assertFalse(PushMessageFilter.isNewPushId("3"));
        assertEquals("3-8-7-6-5-4-2-1", Util.readPathContent(PushMessageFilter.HISTORY_FILE));
        // A ninth id pushes out the oldest, 1, so 1 counts as new again below.
        assertTrue(PushMessageFilter.isNewPushId("9"));
        assertEquals("9-3-8-7-6-5-4-2", Util.readPathContent(PushMessageFilter.HISTORY_FILE));
        assertTrue(PushMessageFilter.isNewPushId("1"));
    }
}
