/*
 * Number array whose add wraps each number in a value node. A null number adds a NULL item.
 */
package com.bralevo.jmnode.nodes.basic;

import com.bralevo.jmnode.nodes.JMValue;

/**
 * An array of numbers.
 */
public class JMNumberArray extends JMBasicArray<JMValue> {

    public void add(Number number) {
        add(new JMBasicValue(number));
    }
}
