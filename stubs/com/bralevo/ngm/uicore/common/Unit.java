// Stand-in for the ngm.uicore game engine (not in the repository): units of config values.
package com.bralevo.ngm.uicore.common;

public enum Unit {
    PX, PERCENT, MS, SEC, DEG;

    public static Unit parse(String s) {
        if (s == null || s.isEmpty() || s.equals("px")) return PX;
        switch (s) {
            case "%": return PERCENT;
            case "ms": return MS;
            case "s": case "sec": return SEC;
            case "deg": return DEG;
            default: return valueOf(s.toUpperCase());
        }
    }
}
