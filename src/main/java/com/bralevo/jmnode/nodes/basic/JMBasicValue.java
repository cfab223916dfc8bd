/*
 * Value node over a raw String, Number or Boolean. Its number conversions share asNumber, which
 * reads numbers and numeric text as a double, and asText uses toString.
 */
package com.bralevo.jmnode.nodes.basic;

import com.bralevo.jmnode.nodes.JMValue;

/**
 * A value node holding a String, a Number or a Boolean; a null value is a NULL node.
 */
public class JMBasicValue extends JMValue {
    protected final Object value;

    public JMBasicValue(Object value) {
        this.value = value;
    }

    @Override
    public Type nodeType() {
        return value == null ? Type.NULL : Type.VALUE;
    }

    @Override
    public String asText() {
        return value == null ? null : value.toString();
    }

    /**
     * Goes through double and intValue, so 3.7 gives 3. A value beyond the int range is clamped to
     * the int limits.
     */
    @Override
    public Integer asInt(Integer defaultValue) {
        Double number = asNumber();
        return number == null ? defaultValue : Integer.valueOf(number.intValue());
    }

    /**
     * A Number goes straight through longValue, which keeps precision that a double loses past
     * 2^53. Text goes through asNumber, so "12.5" gives 12.
     */
    @Override
    public Long asLong(Long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Double number = asNumber();
        return number == null ? defaultValue : Long.valueOf(number.longValue());
    }

    @Override
    public Float asFloat(Float defaultValue) {
        Double number = asNumber();
        return number == null ? defaultValue : Float.valueOf(number.floatValue());
    }

    @Override
    public Boolean asBoolean(Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Boolean.valueOf ignores case, so "TRUE" gives true, while text such as "1" gives the
        // default.
        if ("true".equalsIgnoreCase(asText()) || "false".equalsIgnoreCase(asText())) {
            return Boolean.valueOf(asText());
        }
        return defaultValue;
    }

    /**
     * A number, or text that reads as one ("12", "0.5"); anything else gives null.
     */
    protected Double asNumber() {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
