/*
 * A TypeFactory whose warnings without an attached throwable are logged at debug level, while
 * warnings with a throwable go through the normal warn path. forClass builds one with overriding
 * allowed and fail-fast turned off.
 */
package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.utils.reflection.TypeFactory;

public class SilentTypeFactory<T> extends TypeFactory<T> {

    protected SilentTypeFactory(Class<? extends T> affiliation) {
        super(affiliation);
    }

    @Override
    protected void warn(String message, Throwable details) {
        // Only warnings with no throwable are lowered to debug; ones with details stay warnings.
        if (details == null) {
            debug(message);
        } else {
            super.warn(message, details);
        }
    }

    public static <T> TypeFactory<T> forClass(Class<? extends T> base) {
        TypeFactory<T> factory = new SilentTypeFactory<>(base);
        factory.allowOverride(true);
        factory.failFast(false);
        return factory;
    }
}
