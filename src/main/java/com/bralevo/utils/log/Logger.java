/*
 * The static calls share one root Log with a null name, so their lines carry no bracketed name.
 * getLogger makes a new Log, named by the class's simple name, on each call.
 */
package com.bralevo.utils.log;

/**
 * The framework's log: static shortcuts to a root Log, and named logs for classes.
 */
public class Logger {
    private static final Log root = new Log(null);

    private Logger() {
    }

    public static Log getLogger(Class<?> clazz) {
        // Not cached: two calls give two separate logs with the same name.
        return new Log(clazz.getSimpleName());
    }

    public static void log(Log.Level level, String message, Throwable exception) {
        root.log(level, message, exception);
    }

    public static void debug(String message) {
        root.debug(message);
    }

    public static void info(String message) {
        root.info(message);
    }

    public static void warn(String message) {
        root.warn(message);
    }

    public static void error(String message) {
        root.error(message);
    }
}
