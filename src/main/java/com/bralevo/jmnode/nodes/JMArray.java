/*
 * Array node whose typed getters all go through getValue. getValue keeps only value nodes and then
 * uses the value's own conversion. A nested object or array, or a NULL item, reads as null or as
 * the default.
 */
package com.bralevo.jmnode.nodes;

import com.bralevo.jmnode.JMHelper;
import com.bralevo.jmnode.JMNode;

/**
 * An array node. Items that can't be read as the asked type read as null or as the default given.
 */
public abstract class JMArray<N extends JMNode> extends JMNode implements Iterable<N> {

    @Override
    public Type nodeType() {
        return Type.ARRAY;
    }

    public abstract int size();

    public abstract <T extends N> T get(int index);

    public abstract void add(N node);

    public JMValue getValue(int index) {
        return JMHelper.asValue(get(index));
    }

    public String getString(int index) {
        JMValue value = getValue(index);
        return value == null ? null : value.asText();
    }

    public Integer getInt(int index) {
        return getInt(index, null);
    }

    /**
     * An index outside the array is not caught here and goes to get. For JMBasicArray, that call
     * throws from its list.
     */
    public Integer getInt(int index, Integer defaultValue) {
        JMValue value = getValue(index);
        return value == null ? defaultValue : value.asInt(defaultValue);
    }

    public Float getFloat(int index, Float defaultValue) {
        JMValue value = getValue(index);
        return value == null ? defaultValue : value.asFloat(defaultValue);
    }
}
