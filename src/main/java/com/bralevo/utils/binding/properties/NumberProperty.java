package com.bralevo.utils.binding.properties;

public abstract class NumberProperty<T extends Number> extends ObjectProperty<T> {

    public NumberProperty(Object bean, String name, T value) {
        super(bean, name, value);
    }

    @Override
    protected void valueChanged(T old, T value) {
        fireChange(old, value);
    }

    /**
     * Tells the listeners of the change; a subclass may act on it first.
     */
    protected void fireChange(Number old, Number value) {
        invalidate();
    }
}
