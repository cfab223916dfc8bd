package com.bralevo.utils.reflection;

import com.bralevo.utils.log.Logger;

/**
 * Main interface to runtime type resolution and instantiation.
 */
public class Reflection {
    /**
     * Must be set with setHelper before any newInstance or isAssignable call between unrelated
     * classes, or those calls throw a NullPointerException.
     */
    private static ClassHelper classHelper;

    private Reflection() {}

    public static void setHelper(ClassHelper uh) {
        Reflection.classHelper = uh;
    }

    /**
     * With no dot the whole string is returned, since lastIndexOf gives -1 and the substring
     * starts at 0.
     */
    public static String getSimpleName(String className) {
        // For a nested class the part after the last dot keeps the "$", as in "Outer$Inner".
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /**
     * returns simple name of a given class, or null if the class is null
     * @param clazz class to get the simple name of
     */
    public static String simpleName(Class clazz) {
        if(clazz == null) {
            return null;
        }
        String className = clazz.getName();
        return getSimpleName(className);
    }

    /**
     * returns simple name for a given object
     * @param object a class or an instance whose class name is used
     */
    public static String simpleName(Object object) {
        // A null object throws here, unlike simpleName(Class), which returns null.
        Class clazz = object instanceof Class ? (Class) object: object.getClass();
        return simpleName(clazz);
    }

    /**
     * Construct a new instance of a given class name
     * @param fullName a fully qualified class name, package name + simple name
     * @param <T> desired type
     * @see Reflection#newInstance(Class)
     * @see Reflection#setHelper(ClassHelper)
     */
    public static <T> T newInstance(String fullName) {
        return (T) classHelper.newInstance(fullName);
    }

    /**
     * Construct a new instance of a given class and type cast it to a given generic type
     * @param clazz the class to use for instantiation
     * @param <T> desired type
     * @return new instance of a given class of a type T
     */
    public static <T> T newInstance(Class<T> clazz) {
        return classHelper.newInstance(clazz);
    }

    /**
     * Checks if superClass is assignable from class
     * @param type class to check
     * @param superType parent class to check
     * @return <code>true</code> if is assignable, otherwise <code>false</code>
     */

    public static boolean isAssignable(Class type, Class superType) {
        // Identical types are accepted before the interface check, so an interface is still
        // assignable to itself.
        if (type == superType) {
            return true;
        }
        // Every other case that involves an interface returns false, even when the class does
        // implement it; a warning is logged each time.
        if (type.isInterface() || superType.isInterface()) {
            // interfaces can't be checked correctly on all platforms
            Logger.warn("We can't check interfaces on all platforms, so isAssignable() will return false for interfaces. isAssignable(" + type + ", " + superType + ")");
            return false;
        }

        return classHelper.isAssignable(type, superType);
    }
}
