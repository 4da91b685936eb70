// Stands in for the SDK's KeyValueObject: a value shown by its label.
package com.activetree.common.object;

public class KeyValueObject {
    private final String key;
    private final Object value;

    public KeyValueObject(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return key;
    }
}
