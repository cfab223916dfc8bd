// Stand-in for the ngm.uicore game engine (not in the repository): binds a view to its layout (on the type)
// and a view method to a widget id (on the method).
package com.bralevo.ngm.uicore.stage.views;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface JMM {
    String value();

    ViewCacheType cache() default ViewCacheType.NONE;
}
