/*
 * Stand-in for the Android support library's ArrayMap (android.support.v4.util), which no registry
 * here serves. The platform's android.util.ArrayMap is final, so this map hands its work on to one.
 */
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Set;

public class ArrayMap<K, V> extends AbstractMap<K, V> {

    private final android.util.ArrayMap<K, V> mMap = new android.util.ArrayMap<>();

    @Override
    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return mMap.entrySet();
    }
}
