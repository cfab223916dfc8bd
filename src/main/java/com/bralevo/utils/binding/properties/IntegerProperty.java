/*
 * An Integer property that starts at 0 unless a value is given. The boxed updateValue is final and
 * forwards to the int overload, so a subclass overrides updateValue(int) to step into every
 * change. That overload in turn stores the value and notifies through NumberProperty.
 */
package com.bralevo.utils.binding.properties;

public class IntegerProperty extends NumberProperty<Integer> {

    public IntegerProperty() {
        this(0);
    }

    public IntegerProperty(int value) {
        super(null, null, value);
    }

    public void setValue(int value) {
        setValue(Integer.valueOf(value));
    }

    @Override
    protected final void updateValue(Integer value) {
        updateValue(value.intValue());
    }

    /**
     * Stores a new value and tells the listeners.
     */
    protected void updateValue(int value) {
        super.updateValue(value);
    }
}
