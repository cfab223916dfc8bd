package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.utils.Converter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists to and from comma separated text, and monospaced amounts.
 */
public final class StringUtils {

    /**
     * Digits of equal widths (figure spaces and digits of the same width).
     */
    private static final char FIGURE_SPACE = '\u2007';

    private StringUtils() {
    }

    public interface StringConverter {
        Converter<String, Integer> TO_INT = new Converter<String, Integer>() {
            @Override
            public Integer convert(String value) {
                // Surrounding spaces are trimmed. Other text throws NumberFormatException.
                return Integer.valueOf(value.trim());
            }
        };
        Converter<String, Float> TO_FLOAT = new Converter<String, Float>() {
            @Override
            public Float convert(String value) {
                return Float.valueOf(value.trim());
            }
        };
    }

    /**
     * Null gives empty text. Items are joined with ", ", and a null item shows as "null".
     */
    public static String listToCSV(Collection<?> values) {
        StringBuilder b = new StringBuilder();
        if (values != null) {
            for (Object v : values) {
                // The separator depends on the text so far, so ["", "a"] gives "a".
                if (b.length() > 0) {
                    b.append(", ");
                }
                b.append(v);
            }
        }
        return b.toString();
    }

    /**
     * The converted values of the text; an empty text gives an empty list.
     */
    public static <T> List<T> csvToList(String csv, Converter<String, T> converter) {
        List<T> result = new ArrayList<>();
        if (csv != null && !csv.trim().isEmpty()) {
            // split drops trailing empty parts, so "1,2," gives two values. "1,,2" hands the
            // converter an empty part.
            for (String part : csv.split(",")) {
                result.add(converter.convert(part.trim()));
            }
        }
        return result;
    }

    /**
     * The text with its spaces as figure spaces, as wide as a digit, so amounts keep their width.
     */
    public static String monospace(String text) {
        // Only the ASCII space is replaced; null stays null.
        return text == null ? null : text.replace(' ', FIGURE_SPACE);
    }
}
