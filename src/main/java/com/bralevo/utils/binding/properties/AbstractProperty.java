package com.bralevo.utils.binding.properties;

import com.bralevo.utils.binding.Observable;
import com.bralevo.utils.binding.listeners.ChangeListener;
import com.bralevo.utils.binding.listeners.InvalidationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners and bidirectional bindings of a property. A subclass calls invalidate() after its
 * value has changed.
 */
public abstract class AbstractProperty<T> implements Property<T> {
    private final Object bean;

    private final List<InvalidationListener<? extends Observable>> invalidationListeners = new ArrayList<>();
    private final List<ChangeListener<? super T>> changeListeners = new ArrayList<>();
    /**
     * Keeps the two listeners of each binding, so unbinding removes exactly those.
     */
    private final Map<Property<T>, InvalidationListener<Property<T>>[]> bindings = new HashMap<>();
    /**
     * The value the change listeners saw last. It is only kept up to date while a change listener
     * exists.
     */
    private T oldValue;

    /**
     * @param bean the object the property belongs to
     * @param name the property's name in it (may be null)
     */
    protected AbstractProperty(Object bean, String name) {
        // The name is not kept. Only the bean is.
        this.bean = bean;
    }

    public Object getBean() {
        return bean;
    }

    @Override
    public void addListener(InvalidationListener<? extends Observable> listener) {
        invalidationListeners.add(listener);
    }

    @Override
    public void removeListener(InvalidationListener<? extends Observable> listener) {
        invalidationListeners.remove(listener);
    }

    @Override
    public void addListener(ChangeListener<? super T> listener) {
        if (changeListeners.isEmpty()) {
            // Tracking starts from the current value, so changes made while nobody listened do not
            // show up as the old value.
            oldValue = getValue();
        }
        changeListeners.add(listener);
    }

    @Override
    public void removeListener(ChangeListener<? super T> listener) {
        // oldValue stays. It is refreshed only when a listener is added with none left.
        changeListeners.remove(listener);
    }

    /**
     * Tells the listeners that the value has changed: invalidation listeners first, then change
     * listeners with the value they saw last and the new one. Listeners may remove themselves.
     */
    @SuppressWarnings("unchecked")
    protected void invalidate() {
        // Iterating over a copy lets a listener add or remove listeners while being notified.
        for (InvalidationListener listener : new ArrayList<>(invalidationListeners)) {
            listener.invalidated(this);
        }
        if (!changeListeners.isEmpty()) {
            T old = oldValue;
            T value = getValue();
            // Updated before calling out, so a listener that sets the value again starts a nested
            // round from this value.
            oldValue = value;
            for (ChangeListener<? super T> listener : new ArrayList<>(changeListeners)) {
                listener.changed(this, old, value);
            }
        }
    }

    /**
     * Takes the other property's value and from then on each follows the other.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void bindBidirectional(final Property<T> other) {
        InvalidationListener<Property<T>> toOther = new InvalidationListener<Property<T>>() {
            @Override
            public void invalidated(Property<T> property) {
                // The back-and-forth ends once both values are equal, because
                // ObjectProperty.setValue then notifies no one.
                other.setValue(getValue());
            }
        };
        InvalidationListener<Property<T>> fromOther = new InvalidationListener<Property<T>>() {
            @Override
            public void invalidated(Property<T> property) {
                setValue(other.getValue());
            }
        };
        // Copied before the listeners exist, so this first sync is not pushed back to other.
        setValue(other.getValue());
        addListener(toOther);
        other.addListener(fromOther);
        // Keyed by the other property, so unbinding needs an equal key.
        bindings.put(other, new InvalidationListener[]{toOther, fromOther});
    }

    @Override
    public void unbindBidirectional(Property<T> other) {
        InvalidationListener<Property<T>>[] listeners = bindings.remove(other);
        // Unbinding a property that was never bound does nothing.
        if (listeners != null) {
            removeListener(listeners[0]);
            other.removeListener(listeners[1]);
        }
    }
}
