/*
 * Checks key extraction between paired delimiters and three replacement methods, which differ in
 * how they treat missing keys, null values and replacement text holding regex characters.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class PlaceholderUtilsTest {

    @Test
    public void extractKeysStopsAtAnUnclosedDelimiter() {
        // The last $$ has no closing partner, so c is not taken as a key.
        assertEquals(new HashSet<>(java.util.Arrays.asList("a", "b")),
                PlaceholderUtils.extractKeys("x$$a$$y$$b$$z$$c", "$$"));
    }

    @Test
    public void replacementsKeepMissingKeysBlankNullsAndQuoteValues() {
        Map<String, String> values = new HashMap<>();
        // Matcher.replaceAll would read $1 as a group reference and the backslash as an escape;
        // the asserts expect both copied literally.
        values.put("name", "a$1\\b");
        values.put("empty", null);
        // A null value becomes empty, while a key absent from the map keeps its placeholder.
        assertEquals("hi a$1\\b, [] $$gone$$",
                PlaceholderUtils.replaceDollarPlaceholders("hi $$name$$, [$$empty$$] $$gone$$", values));
        assertEquals("<a$1\\b>", PlaceholderUtils.replaceDelimited("<#name#>", "#", values));
        // Only keys in the given set are replaced, so $$empty$$ stays as written.
        assertEquals("a$1\\b $$empty$$",
                PlaceholderUtils.replaceWithKeys("$$name$$ $$empty$$", values, Collections.singleton("name")));
    }
}
