// Stand-in for the ngm.uicore game engine (not in the repository): two-axis alignment.
package com.bralevo.ngm.uicore.common;

public enum Pos {
    TOP_LEFT(HPos.LEFT, VPos.TOP), TOP_CENTER(HPos.CENTER, VPos.TOP), TOP_RIGHT(HPos.RIGHT, VPos.TOP),
    CENTER_LEFT(HPos.LEFT, VPos.CENTER), CENTER(HPos.CENTER, VPos.CENTER), CENTER_RIGHT(HPos.RIGHT, VPos.CENTER),
    BOTTOM_LEFT(HPos.LEFT, VPos.BOTTOM), BOTTOM_CENTER(HPos.CENTER, VPos.BOTTOM), BOTTOM_RIGHT(HPos.RIGHT, VPos.BOTTOM);

    private final HPos hpos;
    private final VPos vpos;

    Pos(HPos hpos, VPos vpos) {
        this.hpos = hpos;
        this.vpos = vpos;
    }

    public HPos getHpos() { return hpos; }

    public VPos getVpos() { return vpos; }

    /** "center-left", "CENTER_LEFT" or "top"; the default when null or unknown. */
    public static Pos parse(String s, Pos def) {
        if (s == null) return def;
        String n = s.trim().toUpperCase().replace('-', '_').replace(' ', '_');
        for (Pos p : values()) {
            if (p.name().equals(n) || p.name().equals(n + "_CENTER") || p.name().equals("CENTER_" + n)) return p;
        }
        return def;
    }
}
