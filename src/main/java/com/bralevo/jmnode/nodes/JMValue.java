package com.bralevo.jmnode.nodes;

import com.bralevo.jmnode.JMNode;

/**
 * A value node: text, number or boolean. The as* methods convert it, giving the default (or null)
 * when it can't be read as the asked type.
 */
public abstract class JMValue extends JMNode {

    public abstract String asText();

    public Integer asInt() {
        return asInt(null);
    }

    /**
     * A fractional number is cut toward zero: 2.9 gives 2, and -2.9 gives -2.
     */
    public abstract Integer asInt(Integer defaultValue);

    public abstract Long asLong(Long defaultValue);

    public abstract Float asFloat(Float defaultValue);

    public abstract Boolean asBoolean(Boolean defaultValue);
}
