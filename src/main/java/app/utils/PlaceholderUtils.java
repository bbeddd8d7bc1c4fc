/*
 * Finds keys written between paired delimiters, "$$" by default, and replaces each
 * delimiter+key+delimiter span with a value from a map. Keys missing from the map are left in
 * place, and null values become empty text.
 */
package app.utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class PlaceholderUtils {

    public static final String PLACEHOLDER_DELIMITER = "$$";

    /**
     * Scans left to right, pairing each opening delimiter with the next one; an unpaired trailing
     * delimiter is ignored. Example: "$$a$$b$$c$$" yields {a, c}, because b sits between a closing
     * and an opening delimiter.
     */
    public static Set<String> extractKeys(String sourceContent, String delimiter) {
        Set<String> keys = new HashSet<>();
        int startIndex = 0;
        while (startIndex < sourceContent.length()) {
            int firstIndex = sourceContent.indexOf(delimiter, startIndex);
            if (firstIndex == -1) {
                break;
            }
            firstIndex = firstIndex + delimiter.length();//skip the left delimiter
            int lastIndex = sourceContent.indexOf(delimiter, firstIndex);
            if (lastIndex == -1) {
                break;
            }
            String key = sourceContent.substring(firstIndex, lastIndex);
            keys.add(key);
            // Resumes after the closing delimiter so it is not reused as the next opening one.
            startIndex = lastIndex + delimiter.length();
        }
        return keys;
    }

    /**
     * replaces each placeholder of the form delimiter + key + delimiter in target with its value from sources.
     */
    public static String replaceDelimited(String target, String delimiter, Map<String, String> sources) {
        Set<String> fields = extractKeys(target, delimiter);
        for (String key : fields) {
            if (!sources.containsKey(key)) {
                continue;
            }
            String value = sources.get(key);
            if (value == null) {
                value = "";
            }
            // \Q...\E makes the placeholder match literally despite the "$" signs, and
            // quoteReplacement keeps "$" or "\" in the value from being read as group references.
            target = target.replaceAll("\\Q" + delimiter + key + delimiter + "\\E", Matcher.quoteReplacement(value));
        }
        return target;
    }

    public static String replaceDollarPlaceholders(String target, Map<String, String> sources) {
        return replaceDelimited(target, PLACEHOLDER_DELIMITER, sources);
    }

    /**
     * Like replaceDelimited with the fixed "$$" delimiter, but replaces only the caller's keys
     * instead of extracting them from target.
     */
    public static String replaceWithKeys(String target, Map<String, String> sources, Set<String> fields) {
        for (String key : fields) {
            if (!sources.containsKey(key)) {
                continue;
            }
            String value = sources.get(key);
            if (value == null) {
                value = "";
            }
            target = target.replaceAll("\\Q" + PLACEHOLDER_DELIMITER + key + PLACEHOLDER_DELIMITER + "\\E", Matcher.quoteReplacement(value));
        }
        return target;
    }
}
