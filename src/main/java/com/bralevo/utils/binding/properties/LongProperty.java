/*
 * A Long property whose long setter boxes the value into the inherited, equality-checked setValue.
 */
package com.bralevo.utils.binding.properties;

public class LongProperty extends NumberProperty<Long> {

    public LongProperty(long value) {
        super(null, null, value);
    }

    public void setValue(long value) {
        setValue(Long.valueOf(value));
    }
}
