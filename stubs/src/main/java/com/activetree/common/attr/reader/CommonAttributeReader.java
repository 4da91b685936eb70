// Stands in for the SDK's CommonAttributeReader: anything whose attributes can be read by name.
package com.activetree.common.attr.reader;

public interface CommonAttributeReader {
    Object getAttribute(String name);
}
