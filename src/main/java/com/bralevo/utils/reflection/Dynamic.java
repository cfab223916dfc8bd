package com.bralevo.utils.reflection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks types that are created by reflection, for platforms that must keep them (see
 * DefaultClassHelper.CHECK_DYNAMIC_ANNOTATION).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Dynamic {

    enum Type {
        /** The marked class itself. */
        CLASS,
        /** The marked type and every type inheriting it. */
        INHERITORS,
        /** Not dynamic, even when a parent is marked. */
        EXCLUDE
    }

    /**
     * CLASS by default, which means only the annotated type itself.
     */
    Type value() default Type.CLASS;
}
