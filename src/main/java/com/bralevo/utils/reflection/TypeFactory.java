/*
 * Maps string type ids to classes of a common base type, keeps each class's canonical id, and
 * builds objects from an id. Ids are added with register, and registerAlias adds further ids for
 * an already registered one, optionally marked deprecated. create and getInstance resolve an id,
 * falling back to the default type when it is null. They then build the object through a Factory
 * set for that exact class or through Reflection.newInstance, which needs a helper set with
 * Reflection.setHelper; getInstance also caches one object per class. Configuration errors go
 * through fail, which throws under failFast and otherwise only logs a warning.
 */
package com.bralevo.utils.reflection;

import com.bralevo.utils.Factory;
import com.bralevo.utils.log.Log;
import com.bralevo.utils.log.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TypeFactory<T> implements Factory.Parametrized<T, Class<? extends T>> {
    public interface CFG {
        String TYPE = "type";
    }

    private String defaultType;
    /**
     * Defaults: errors throw, deprecated aliases warn, and an id cannot be remapped.
     */
    private boolean failFast = true, allowDeprecations = true, allowOverride = false;

    /**
     * Every id, canonical or alias, mapped to its class.
     */
    private final Map<String, Class<? extends T>> typeMap = new HashMap<String, Class<? extends T>>();
    /**
     * Reverse map holding only the first id registered for a class without forceAlias, so
     * classType returns that canonical id.
     */
    private final Map<Class<? extends T>, String> classMap = new HashMap<Class<? extends T>, String>();
    /**
     * Deprecated alias mapped to the canonical id named in its warning.
     */
    private final Map<String, String> deprecations = new HashMap<String, String>();
    /**
     * Lookups use the exact class as key; a factory set for a superclass is not used for its
     * subclasses.
     */
    private Map<Class<? extends T>, Factory<? extends T>> instanceFactoryMap = new HashMap<Class<? extends T>, Factory<? extends T>>();

    /**
     * Keyed by resolved class, so an alias and its canonical id share one cached object.
     */
    private final Map<Class<? extends T>, T> instances = new HashMap<Class<? extends T>, T>();
    private Class<? extends T> baseClass;
    private String logKey;

    protected TypeFactory(Class<? extends T> baseClass) {
        this.baseClass = baseClass;
    }

    /**
     * The log key is given directly, so logKey() never derives it; baseClass stays null.
     */
    public TypeFactory(String logKey) {
        this.logKey = logKey;
    }

    /**
     * A null instanceFactory stores nothing, so the base class is then built through Reflection.
     */
    public static <T> TypeFactory<T> forClass(Class<? extends T> baseClass, Factory<T> instanceFactory) {
        TypeFactory<T> result = new TypeFactory<T>(baseClass);
        result.setInstanceFactory(instanceFactory);
        return result;
    }

    public static <T> TypeFactory<T> forClass(Class<? extends T> baseClass) {
        return forClass(baseClass, null);
    }

    /**
     * Also drops cached objects and every instance factory, including one set by forClass;
     * defaultType and the flags keep their values.
     */
    public void unregisterAll(){
        this.instances.clear();
        this.typeMap.clear();
        this.classMap.clear();
        this.instanceFactoryMap.clear();
        this.deprecations.clear();
    }

    public Class<? extends T> getBaseClass() {
        return baseClass;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * Controls if you want to fail fast (throw exception) if some error in TypeFactory occurred.
     *
     * @param failFast if true factory throws exception, if false - print warn message to log.
     */
    public void failFast(boolean failFast) {
        this.failFast = failFast;
    }

    public boolean isFailFast() {
        return failFast;
    }

    /**
     * Allow/Disallow overriding same type id.
     *
     * @param allowOverride enable/disable overriding.
     */
    public void allowOverride(boolean allowOverride) {
        this.allowOverride = allowOverride;
    }

    public boolean isAllowOverride() {
        return allowOverride;
    }

    /**
     * Allow/Disallow deprecation warnings.
     *
     * @param allowDeprecations deprecation flag.
     */
    public void allowDeprecations(boolean allowDeprecations) {
        this.allowDeprecations = allowDeprecations;
    }

    public boolean isAllowDeprecations() {
        return allowDeprecations;
    }

    public void deprecations(boolean allow) {
        allowDeprecations(allow);
    }

    @SuppressWarnings("unchecked")
    protected T create(String type, boolean getInstance) {
        if (type == null) {
            type = getDefaultType();
        }
        Class<? extends T> clazz = typeClass(type);
        if (clazz == null) {
            fail("Undefined type: " + type);
            return null;
        } else {
            // With allowDeprecations on, a deprecated alias produces a warning; with
            // allowDeprecations off it is resolved without notice.
            if (isAllowDeprecations()) {
                final String alias = deprecations.get(type);
                if (alias != null) {
                    warn("Type '" + type + "' is deprecated, use " + alias + " instead");
                }
            }
            T result;
            if (getInstance) {
                result = instances.get(clazz);
                if (result == null) {
                    result = createInstance(clazz);
                    instances.put(clazz, result);
                }
            } else {
                result = createInstance(clazz);
            }
            return result;
        }
    }

    public T create(String type) {
        return create(type, false);
    }

    public T getInstance(String type) {
        return create(type, true);
    }

    @Override
    public T createInstance() {
        return createInstance(getBaseClass());
    }

    @Override
    public T createInstance(Class<? extends T> asClass) {
        Factory<? extends T> instanceFactory = getInstanceFactory(asClass);
        // Uses a factory registered for this exact class if there is one, otherwise the public
        // no-argument constructor via Reflection.
        return instanceFactory == null ? Reflection.newInstance(asClass) : instanceFactory.createInstance();
    }

    public Factory<? extends T> getInstanceFactory() {
        return getInstanceFactory(getBaseClass());
    }

    public Factory<? extends T> getInstanceFactory(Class<? extends T> asClass) {
        return instanceFactoryMap.get(asClass);
    }

    public void setInstanceFactory(Factory<? extends T> instanceFactory) {
        setInstanceFactory(getBaseClass(), instanceFactory);
    }

    public void setInstanceFactory(Class<? extends T> asClass, Factory<? extends T> instanceFactory) {
        // Passing null removes the entry, so the class falls back to reflection.
        if (instanceFactory == null) {
            instanceFactoryMap.remove(asClass);
        } else {
            instanceFactoryMap.put(asClass, instanceFactory);
        }
    }

    protected void register(String type, Class<? extends T> clazz, boolean forceAlias) {
        // Without allowOverride, an id already mapped is never remapped: a different class goes to
        // fail, the same class only warns, and both return before any map changes. With
        // allowOverride, the id is simply mapped to the new class.
        if (!isAllowOverride()) {
            final Class<? extends T> clazz0 = typeClass(type);
            if (clazz0 != null) {
                if (clazz0 != clazz) {
                    fail("Try to override already defined type '" + type
                            + "' (" + clazz0.getName() + ") with " + clazz.getName()
                            + ". Enable allowOverride for TypeFactory to have possibility to redefine type classes.");
                } else {
                    warn("Duplicate type registration detected: " + type + " (" + clazz0.getName() + ")");
                }
                return;
            }
        }
        typeMap.put(type, clazz);
        // Aliases never enter classMap. After register("a", X) then register("b", X), both ids
        // resolve to X, but classType(X) stays "a" and a warning is logged.
        if (!forceAlias) {
            String otherType = classMap.get(clazz);
            if (otherType != null) {
                warn("Omit registration of type '"+type+"', "+clazz+" is already assigned to type '"+otherType+"'");
            } else {
                classMap.put(clazz, type);
            }
        }
    }

    /**
     * Register new type.
     *
     * @param type  unique type id.
     * @param clazz type class.
     */
    public void register(String type, Class<? extends T> clazz) {
        register(type, clazz, false);
    }

    /**
     * Register alias type for existing type.
     *
     * @param alias      alias id
     * @param canonical  canonical type name
     * @param deprecated true if alias is deprecated and must produce warning
     */
    public void registerAlias(String alias, String canonical, boolean deprecated) {
        // The canonical id must be registered first; typeClass also accepts an existing alias, so
        // an alias of an alias resolves to the same class.
        final Class<? extends T> clazz = typeClass(canonical);
        if (clazz == null) {
            fail("Try to register alias '" + alias + "' for unregistered type '" + canonical+"'");
            return;
        }
        if (deprecated) {
            deprecations.put(alias, canonical);
        }
        register(alias, clazz, true);
    }

    public void registerAlias(String alias, String canonical) {
        registerAlias(alias, canonical, false);
    }

    public Class<? extends T> typeClass(String type) {
        return typeMap.get(type);
    }

    public String classType(Class<? extends T> aClass) {
        return classMap.get(aClass);
    }

    /**
     * Returns the map's live key view, holding only classes registered with a canonical id.
     */
    public Collection<Class<? extends T>> getClasses() {
        return classMap.keySet();
    }

    /**
     * Live view that includes aliases.
     */
    public Collection<String> getTypes() {
        return typeMap.keySet();
    }

    //---------------------------------------------------------

    protected String logKey() {
        // Computed on first use from the base class's simple name, so a base class a.b.Widget
        // gives "WidgetFactory".
        if (logKey == null) {
            logKey = Reflection.simpleName(getBaseClass()) + "Factory";
        }
        return logKey;
    }

    protected void log(Log.Level level, String message, Throwable exception) {
        // Gives "[WidgetFactory] message"; a null message leaves only the bracketed key.
        Logger.log(level, "[" + logKey() + "]" + (message == null ? "" : " " + message), exception);
    }

    protected void fail(String message) {
        fail(message, null);
    }

    /**
     * Every caller of fail returns right after it, so without failFast the failing step is skipped
     * after the warning.
     */
    protected void fail(String message, Exception exception) {
        if (isFailFast()) {
            throw new IllegalArgumentException(logKey() + ": " + message, exception);
        } else {
            warn(message, exception);
        }
    }

    protected void error(Throwable e) {
        log(Log.Level.ERROR, null, e);
    }

    protected void error(String message, Throwable e) {
        log(Log.Level.ERROR, message, e);
    }

    protected void warn(String message, Throwable e) {
        log(Log.Level.WARN, message, e);
    }

    protected void warn(String message) {
        warn(message, null);
    }

    protected void info(String message, Throwable e) {
        log(Log.Level.INFO, message, e);
    }

    protected void info(String message) {
        info(message, null);
    }

    protected void debug(String message, Throwable e) {
        log(Log.Level.DEBUG, message, e);
    }

    protected void debug(String message) {
        debug(message, null);
    }
}
