/*
 * Object node whose typed getters share one path. get fetches the raw node, getValue keeps it only
 * if it is a value node, and the value's as* method converts it. JMBasicObject is the subclass
 * that stores the fields.
 */
package com.bralevo.jmnode.nodes;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;

import java.util.Collection;

/**
 * An object node: fields by name. A missing field, or one that can't be read as the asked type,
 * reads as null or as the default given.
 */
public abstract class JMObject<N extends JMNode> extends JMNode {

    @Override
    public Type nodeType() {
        return Type.OBJECT;
    }

    public abstract boolean contains(String key);

    public abstract <T extends N> T get(String key);

    /**
     * Only a missing field, or one put as a Java null, gets the default. A NULL value node is
     * returned as it is.
     */
    public <T extends N> T get(String key, T defaultValue) {
        T node = get(key);
        return node == null ? defaultValue : node;
    }

    public abstract Collection<String> fields();

    public abstract void put(String key, N node);

    public abstract void put(String key, Number value);

    public JMValue getValue(String key) {
        return JMHelper.asValue(get(key));
    }

    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * Any value converts to text, so put("a", 5) reads back as "5". A nested object or array gives
     * the default.
     */
    public String getString(String key, String defaultValue) {
        JMValue value = getValue(key);
        String text = value == null ? null : value.asText();
        return text == null ? defaultValue : text;
    }

    public Integer getInt(String key) {
        return getInt(key, null);
    }

    /**
     * A fractional value is cut toward zero, so 2.9 or "2.9" reads as 2. Text that is not a number
     * gives the default.
     */
    public Integer getInt(String key, Integer defaultValue) {
        JMValue value = getValue(key);
        return value == null ? defaultValue : value.asInt(defaultValue);
    }

    public Long getLong(String key, Long defaultValue) {
        JMValue value = getValue(key);
        return value == null ? defaultValue : value.asLong(defaultValue);
    }

    public Float getFloat(String key) {
        return getFloat(key, null);
    }

    public Float getFloat(String key, Float defaultValue) {
        JMValue value = getValue(key);
        return value == null ? defaultValue : value.asFloat(defaultValue);
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    /**
     * Only a Boolean or the text "true" or "false", in any case, converts. A value such as 1 or
     * "yes" gives the default.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        JMValue value = getValue(key);
        return value == null ? defaultValue : value.asBoolean(defaultValue);
    }

    public boolean isObject(String key) {
        return JMHelper.isObject(get(key));
    }

    public boolean isArray(String key) {
        return JMHelper.isArray(get(key));
    }

    public boolean isValue(String key) {
        return JMHelper.isValue(get(key));
    }
}
