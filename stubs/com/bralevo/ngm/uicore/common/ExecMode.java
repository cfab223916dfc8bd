// Stand-in for the ngm.uicore game engine (not in the repository): how a set of tweens runs.
package com.bralevo.ngm.uicore.common;

public enum ExecMode {
    SEQUENCE, PARALLEL;

    public static ExecMode parse(String s, ExecMode def) {
        if (s == null) return def;
        return s.equalsIgnoreCase("parallel") || s.equalsIgnoreCase("group") ? PARALLEL
                : s.equalsIgnoreCase("sequence") ? SEQUENCE : def;
    }
}
