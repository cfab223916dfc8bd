/*
 * A property holding one value. setValue passes only real changes on to updateValue, which
 * subclasses override; updateValue stores the value and then notifies through invalidate.
 */
package com.bralevo.utils.binding.properties;

public class ObjectProperty<T> extends AbstractProperty<T> {
    /**
     * Package-visible so that NumberProperty can read and assign it directly.
     */
    T value;

    public ObjectProperty() {
        this(null, null, null);
    }

    public ObjectProperty(T value) {
        this(null, null, value);
    }

    public ObjectProperty(Object bean, String name) {
        this(bean, name, null);
    }

    public ObjectProperty(Object bean, String name, T value) {
        super(bean, name);
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    /**
     * Listeners are told only when the value changes (by equals).
     */
    @Override
    public void setValue(T value) {
        // Null to null counts as unchanged. Null to non-null, or two values that are not equal,
        // count as changed.
        if (this.value == null ? value != null : !this.value.equals(value)) {
            updateValue(value);
        }
    }

    protected void updateValue(T value) {
        this.value = value;
        invalidate();
    }
}
