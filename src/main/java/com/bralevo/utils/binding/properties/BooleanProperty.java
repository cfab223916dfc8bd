/*
 * A Boolean property that starts as false unless a value is given. The shorter constructors leave
 * bean and name null.
 */
package com.bralevo.utils.binding.properties;

public class BooleanProperty extends ObjectProperty<Boolean> {

    public BooleanProperty() {
        this(false);
    }

    public BooleanProperty(boolean value) {
        this(null, null, value);
    }

    public BooleanProperty(Object bean, String name, boolean value) {
        super(bean, name, value);
    }
}
