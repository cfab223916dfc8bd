package com.bralevo.utils.binding.properties;

public abstract class NumberProperty<T extends Number> extends ObjectProperty<T> {

    public NumberProperty(Object bean, String name, T value) {
        super(bean, name, value);
    }
}
