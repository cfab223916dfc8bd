package com.bralevo.utils.binding.properties;

public abstract class NumberProperty<T extends Number> extends ObjectProperty<T> {

    public NumberProperty(Object bean, String name, T value) {
        super(bean, name, value);
    }

    @Override
    protected void updateValue(T value) {
        // The old value is read before the field is replaced.
        T old = this.value;
        this.value = value;
        fireChange(old, value);
    }

    /**
     * Tells the listeners that the value has changed from old to value.
     */
    protected void fireChange(Number old, Number value) {
        // old and value are not used here. Listeners read the value through getValue.
        invalidate();
    }
}
