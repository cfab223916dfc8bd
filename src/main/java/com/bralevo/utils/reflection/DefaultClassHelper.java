/*
 * Creates objects through their public no-argument constructor and answers class-assignability
 * checks for the reflection utilities. When the static CHECK_DYNAMIC_ANNOTATION flag is on, each
 * class is first checked for the Dynamic annotation, either on itself or inherited. The result is
 * cached per class in dynamicMap. An unmarked class gets a warning on standard error, and
 * instantiation then goes ahead.
 */
package com.bralevo.utils.reflection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultClassHelper implements ClassHelper {

    /**
     * Static, so switching it affects every instance; while off, the annotation walk is skipped
     * entirely.
     */
    public static boolean CHECK_DYNAMIC_ANNOTATION = false;

    /**
     * Holds the isDynamic result per class, so a repeated class skips the hierarchy walk.
     */
    private Map<Class, Boolean> dynamicMap = new HashMap<Class, Boolean>();

    @Override
    public <T> T newInstance(Class<T> clazz) {
        // Rejected before the try block, so this exception reaches the caller unwrapped and names
        // the interface.
        if (clazz.isInterface()) {
            throw new IllegalArgumentException(("Can't instantiate interface " + clazz.getName() + "."));
        }
        try {
            if (CHECK_DYNAMIC_ANNOTATION) {
                Boolean dynamic = dynamicMap.get(clazz);
                if (dynamic == null) {
                    dynamic = isDynamic(clazz);
                    dynamicMap.put(clazz, dynamic);
                }
                if (!dynamic) {
                    System.err.println("! [ClassHelper] " + clazz.getName() +
                            " not marked as Dynamic, it may not work on platforms without reflection.");
                }
            }
            // Any failure here, including one thrown by the constructor, is rethrown as a
            // RuntimeException that keeps the cause.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Can't instantiate class " + clazz.getName() + ", is it accessible and has default public constructor?", e);
        }
    }

    /**
     * A Dynamic annotation on the class itself decides alone: any value except EXCLUDE counts.
     * Otherwise only an INHERITORS value counts, found either on a superclass below Object or on
     * an interface directly implemented by the class or one of its superclasses. Superclasses are
     * checked first, then the collected interfaces. Interfaces extended by those interfaces are
     * not examined.
     */
    protected boolean isDynamic(Class clazz) {
        Dynamic dynamic = (Dynamic) clazz.getAnnotation(Dynamic.class);
        if (dynamic != null) {
            return dynamic.value() != Dynamic.Type.EXCLUDE;
        }
        // dig into inheritance
        List<Class> parents = new ArrayList<Class>();
        for(Class parent = clazz.getSuperclass(); parent != null && parent != Object.class; parent = parent.getSuperclass()) {
            dynamic = (Dynamic) parent.getAnnotation(Dynamic.class);
            if (dynamic != null && dynamic.value() == Dynamic.Type.INHERITORS) {
                return true;
            }
            Class[] interfaces = parent.getInterfaces();
            for(Class ifc : interfaces) {
                parents.add(ifc);
            }
        }
        for(Class ifc : clazz.getInterfaces()) {
            parents.add(ifc);
        }
        for (int i = 0, n = parents.size(); i < n; i++) {
            Class parent = parents.get(i);
            dynamic = (Dynamic) parent.getAnnotation(Dynamic.class);
            if (dynamic != null && dynamic.value() == Dynamic.Type.INHERITORS) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T newInstance(String className) {
        try {
            Class clazz = Class.forName(className);
            // A failure inside newInstance(Class) reaches the caller wrapped twice, once there and
            // once here.
            return (T) newInstance(clazz);
        } catch (Exception e) {
            throw new RuntimeException("Can't instantiate class " + className, e);
        }
    }

    @Override
    public boolean isAssignable(Class<?> subClass, Class<?> superClass) {
        // isAssignableFrom already covers equal classes; the identity test answers that case
        // without the call.
        return subClass == superClass || superClass.isAssignableFrom(subClass);
    }
}
