/*
 * A Float property whose float setter boxes the value into the inherited, equality-checked
 * setValue.
 */
package com.bralevo.utils.binding.properties;

public class FloatProperty extends NumberProperty<Float> {

    public FloatProperty(float value) {
        super(null, null, value);
    }

    public void setValue(float value) {
        setValue(Float.valueOf(value));
    }
}
