// Stands in for the SDK's OrderedMap: a map that keeps insertion order and is read by position.
package com.activetree.common.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderedMap extends LinkedHashMap<Object, Object> {
    public Object getKey(int index) {
        return new ArrayList<>(keySet()).get(index);
    }

    public Object getValue(int index) {
        return new ArrayList<>(values()).get(index);
    }
}
