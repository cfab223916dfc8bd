package com.bralevo.ui;

/**
 * Colors written as on the web: "#rgb", "#rrggbb", "#rrggbbaa", "rgb(r, g, b)" and
 * "rgba(r, g, b, a)" with a from 0 to 1.
 */
public class WebColor {

    private WebColor() {
    }

    /**
     * The color as an ARGB int; throws IllegalArgumentException for text of no such form.
     */
    public static int parse(String text) {
        // A null text throws NullPointerException here, not IllegalArgumentException.
        String s = text.trim().toLowerCase();
        try {
            if (s.startsWith("#")) {
                String hex = s.substring(1);
                if (hex.length() == 3) {
                    // "#f80" widens to "ff8800" before the six-digit parse.
                    hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
                }
                if (hex.length() == 6) {
                    return 0xFF000000 | Integer.parseInt(hex, 16);
                }
                if (hex.length() == 8) {
                    // A long, since eight hex digits can overflow parseInt; alpha moves from the
                    // end to the top byte. Example: "#11223344" gives 0x44112233.
                    long rgba = Long.parseLong(hex, 16);
                    return (int) ((rgba & 0xFF) << 24 | rgba >>> 8);
                }
            } else if (s.startsWith("rgb") && s.endsWith(")")) {
                String[] parts = s.substring(s.indexOf('(') + 1, s.length() - 1).split(",");
                // "rgba(" also starts with "rgb". Alpha 0.5 rounds to 128. Example: "rgb(255, 0,
                // 0)" gives 0xFFFF0000.
                int a = parts.length == 4 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                if (parts.length == 3 || parts.length == 4) {
                    return a << 24 | Integer.parseInt(parts[0].trim()) << 16
                            | Integer.parseInt(parts[1].trim()) << 8 | Integer.parseInt(parts[2].trim());
                }
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        // Reached for a bad number, a hex of other length, or a part count other than 3 or 4.
        throw new IllegalArgumentException("Not a web color: " + text);
    }
}
