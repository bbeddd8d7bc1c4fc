/*
 * Static list and set helpers that are never instantiated: a symmetric difference of two lists
 * worked out with a HashMap of marks, and a varargs HashSet builder.
 */
package app.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {
    public CollectionUtils() {
        // Thrown so the class is used only through its static methods.
        throw new AssertionError();
    }

    /**
     * 集合对称差集.
     */
    public static <T> List<T> symmetricDifference(List<T> collection1, List<T> collection2) {
        // An empty or null side returns the other list object itself, not a copy, and that may be
        // null.
        if (collection1 == null || collection1.size() == 0) {
            return collection2;
        }else if (collection2 == null || collection2.size() == 0) {
            return collection1;
        }
        List<T> target = new ArrayList<>();
        // Swapped so the longer list fills the map and the shorter one is scanned against it.
        if (collection1.size() < collection2.size()) {
            List<T> collection = collection1;
            collection1 = collection2;
            collection2 = collection;
        }
        Map<T, Integer> map = new HashMap<>(collection1.size());
        for (T one : collection1) {
            map.put(one, 1);
        }
        // Elements only in the second list are added each time they occur, and shared ones get
        // mark 2. Example: [1,2,3] and [2,4] give map {1:1,2:2,3:1}, add 4, then 1 and 3 in map
        // order.
        for (T other : collection2) {
            if (map.get(other) == null) {
                target.add(other);
            } else {
                map.put(other, 2);
            }
        }
        for (Map.Entry<T, Integer> entry : map.entrySet()) {
            if (entry.getValue() == 1) {
                target.add(entry.getKey());
            }
        }
        return target;
    }

    /**
     * Creates a <i>mutable</i> <tt>HashSet</tt> instance containing the given
     * elements in unspecified order. 类似guava的方法Sets#newHashSet(E... elements)
     *
     * @param elements the elements that the set should contain
     * @return a new <tt>HashSet</tt> containing those elements (minus duplicates)
     */
    public static <E> HashSet<E> newHashSet(E... elements) {
        // Sized to the element count; duplicates collapse as they are added.
        HashSet<E> set = new HashSet<E>(elements.length);
        Collections.addAll(set, elements);
        return set;
    }
}
