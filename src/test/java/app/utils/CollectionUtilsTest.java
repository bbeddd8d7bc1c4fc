/*
 * Checks CollectionUtils.symmetricDifference on null, empty and overlapping lists, and checks that
 * newHashSet drops repeated arguments.
 */
package app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class CollectionUtilsTest {

    @Test
    public void symmetricDifferenceReturnsTheOtherSideWhenOneIsNullOrEmpty() {
        List<String> b = Arrays.asList("x", "y");
        // assertSame shows that the other list itself is returned, not a copy, when one side is
        // null or empty.
        assertSame(b, CollectionUtils.symmetricDifference(null, b));
        assertSame(b, CollectionUtils.symmetricDifference(Collections.<String>emptyList(), b));
        assertSame(b, CollectionUtils.symmetricDifference(b, null));
    }

    @Test
    public void symmetricDifferenceKeepsWhatOnlyOneSideHolds() {
        // For [1,1,2,3] against [3,4], 3 is in both and drops out, leaving 1 and 2 from the first
        // list and 4 from the second.
        List<Integer> result = CollectionUtils.symmetricDifference(Arrays.asList(1, 1, 2, 3), Arrays.asList(3, 4));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 4)), new HashSet<>(result));
        // Repeats on the larger side are counted once.
        assertEquals(3, result.size());
    }

    @Test
    public void newHashSetDropsDuplicates() {
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), CollectionUtils.newHashSet("a", "b", "a"));
    }
}
