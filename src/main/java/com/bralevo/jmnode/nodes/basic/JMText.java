package com.bralevo.jmnode.nodes.basic;

/**
 * A text value node.
 */
public class JMText extends JMBasicValue {

    /**
     * A null text makes a node of type NULL.
     */
    public JMText(String text) {
        super(text);
    }
}
