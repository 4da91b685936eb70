// Stands in for the SDK's WebDoc: a holder of named attributes.
package com.activetree.common.web;

import com.activetree.common.attr.reader.CommonAttributeReader;

import java.util.HashMap;
import java.util.Map;

public class WebDoc implements CommonAttributeReader {
    private final Map<String, Object> attributes = new HashMap<>();

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /** The attribute as text, or null when it is not set. */
    public String getStringAttribute(String name) {
        Object value = getAttribute(name);
        return value == null ? null : value.toString();
    }

    public int getPrimitiveIntegerAttribute(String name) {
        Object value = getAttribute(name);
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }
}
