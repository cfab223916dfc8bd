/*
 * Array node backed by an ArrayList, so items keep the order they were added in, including
 * duplicates and nulls.
 */
package com.bralevo.jmnode.nodes.basic;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JMBasicArray<N extends JMNode> extends JMArray<N> {
    private final List<N> items = new ArrayList<>();

    @Override
    public int size() {
        return items.size();
    }

    /**
     * The cast is unchecked, so a wrong T fails where the item is used. A bad index throws from
     * the list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends N> T get(int index) {
        return (T) items.get(index);
    }

    @Override
    public void add(N node) {
        items.add(node);
    }

    @Override
    public Iterator<N> iterator() {
        return items.iterator();
    }
}
