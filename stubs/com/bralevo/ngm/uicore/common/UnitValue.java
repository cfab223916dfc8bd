// Stand-in for the ngm.uicore game engine (not in the repository): a value with a unit ("10", "50%", "2s").
package com.bralevo.ngm.uicore.common;

public class UnitValue {
    public static final UnitValue PX_ZERO = new UnitValue(0f, Unit.PX);

    private final Float value;
    private final Unit unit;

    /** A null unit means pixels. */
    public UnitValue(Float value, Unit unit) {
        this.value = value;
        this.unit = unit == null ? Unit.PX : unit;
    }

    public static UnitValue parse(String s) {
        if (s == null) return null;
        s = s.trim();
        int i = s.length();
        while (i > 0 && !Character.isDigit(s.charAt(i - 1)) && s.charAt(i - 1) != '.') i--;
        return new UnitValue(Float.parseFloat(s.substring(0, i)), Unit.parse(s.substring(i).trim()));
    }

    public Float getValue() { return value; }

    public Unit getUnit() { return unit; }

    /** The value in the target unit; percents are of the given base. */
    public float value(float base, Unit target) {
        float v = value == null ? 0 : value;
        if (unit == Unit.PERCENT) return base * v / 100f;
        if (unit == Unit.SEC && target == Unit.MS) return v * 1000f;
        if (unit == Unit.MS && target == Unit.SEC) return v / 1000f;
        return v;
    }

    public float value(float base) {
        return value(base, Unit.PX);
    }

    @Override
    public String toString() { return value + (unit == Unit.PERCENT ? "%" : ""); }

    public UnitValue(float value, Unit unit) {
        this(Float.valueOf(value), unit);
    }

    /** The value in pixels, percents being of the base. */
    public float pixels(float base) {
        return value(base, Unit.PX);
    }

    /** Parses a value whose unit, when it has none, is the given one. */
    public static UnitValue parse(String s, Unit defaultUnit) {
        UnitValue v = parse(s);
        return v == null || s.trim().matches(".*\\d") ? new UnitValue(v == null ? null : v.getValue(), defaultUnit) : v;
    }
}
