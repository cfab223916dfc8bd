package com.bralevo.utils.reflection;

/**
 * Abstraction over type lookup and creation, so platforms without full reflection can plug in
 * their own rules.
 */
public interface ClassHelper {

    /**
     * Instantiate object by type, requires object to have default public constructor.
     * @param clazz class to instantiate.
     * @return object instance.
     */
    <T> T newInstance(Class<T> clazz);

    /**
     * Instantiate object by type name, class name should be loadable by this class ClassLoader.
     * @param className full class name.
     * @return object instance.
     */
    <T> T newInstance(String className);

    /**
     * Check if subClass can be casted to superClass.
     * @param subClass checked subclass
     * @param superClass checked superclass
     * @return <code>true</code> if subClass is assignable to superClass.
     */
    boolean isAssignable(Class<?> subClass, Class<?> superClass);
}
