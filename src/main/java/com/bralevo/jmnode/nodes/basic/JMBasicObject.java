/*
 * Object node backed by a LinkedHashMap. Putting a key that already exists replaces its node but
 * keeps the field's first position.
 */
package com.bralevo.jmnode.nodes.basic;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object node whose fields keep the order they were put in.
 */
public class JMBasicObject<N extends JMNode> extends JMObject<N> {
    private final Map<String, N> fields = new LinkedHashMap<>();

    public JMBasicObject() {
    }

    public JMBasicObject(String key, N node) {
        put(key, node);
    }

    @Override
    public boolean contains(String key) {
        return fields.containsKey(key);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends N> T get(String key) {
        return (T) fields.get(key);
    }

    /**
     * This is the map's live key view, so later puts show in it, and removing a key from it
     * removes the field.
     */
    @Override
    public Collection<String> fields() {
        return fields.keySet();
    }

    @Override
    public void put(String key, N node) {
        fields.put(key, node);
    }

    /**
     * A null number gives a NULL node, and contains still reports that field as present.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void put(String key, Number value) {
        fields.put(key, (N) new JMBasicValue(value));
    }
}
