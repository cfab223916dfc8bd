/*
 * Each line holds the level, then the log's name in brackets when there is one, then the message.
 * An exception's stack trace is printed to the same stream, and the shortcut methods fix the
 * level.
 */
package com.bralevo.utils.log;

import java.io.PrintStream;

/**
 * A named log. Warnings and errors go to standard error, the rest to standard output.
 */
public class Log {

    public enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    private final String name;

    public Log(String name) {
        this.name = name;
    }

    public void log(Level level, String message, Throwable exception) {
        // Relies on enum order: only WARN and ERROR compare at or above WARN.
        PrintStream out = level.compareTo(Level.WARN) >= 0 ? System.err : System.out;
        // For example, "WARN [Cache] full". A null name drops the brackets, and a null message
        // leaves nothing after the space.
        out.println(level + (name == null ? "" : " [" + name + "]") + " " + (message == null ? "" : message));
        if (exception != null) {
            exception.printStackTrace(out);
        }
    }

    public void debug(String message) {
        log(Level.DEBUG, message, null);
    }

    public void info(String message) {
        log(Level.INFO, message, null);
    }

    public void warn(String message) {
        log(Level.WARN, message, null);
    }

    public void error(String message) {
        log(Level.ERROR, message, null);
    }

    public void error(String message, Throwable exception) {
        log(Level.ERROR, message, exception);
    }
}
