/*
 * Checks MoneyFormatter turning amounts in cents into text. Judging by the results, the
 * constructor takes a sign map, a decimal separator, a group separator, a default currency, a
 * spacer placed between amount and sign, a flag for keeping zero fractions and a flag for putting
 * the sign first. The sign map is keyed in lower case, yet amounts in upper-case currencies still
 * get their signs.
 */
package com.bralevo.utils.i18n;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MoneyFormatterTest {

    private static Map<String, String> formats() {
        Map<String, String> formats = new HashMap<>();
        formats.put("usd", "$");
        formats.put("eur", "€");
        return formats;
    }

    @Test
    public void formatsCentsWithGroupsAndCurrency() {
        MoneyFormatter prefix = new MoneyFormatter(formats(), ".", ",", "USD", "", true, true);
        // 123456789 cents is 1234567 whole and 89 cents, grouped by threes.
        assertEquals("$1,234,567.89", prefix.formatAmount(123456789L));
        assertEquals("$0.05", prefix.formatAmount(5L));

        MoneyFormatter suffix = new MoneyFormatter(formats(), ",", ".", "EUR", " ", true, false);
        assertEquals("1.000,50 €", suffix.formatAmount(100050L));
        // An unknown currency shows no sign.
        assertEquals("10,00 ", suffix.formatAmount("XYZ", 1000L, true));
    }

    @Test
    public void fractionDigitsAreCappedAndZeroLeavesOutTheSeparator() {
        MoneyFormatter formatter = new MoneyFormatter(formats(), ".", "", "USD", "", true, true);
        // With 0 fraction digits, 12345 cents shows 123 and no decimal separator.
        assertEquals("$123", formatter.formatAmount("USD", 12345L, true, 0));
        // Asking for 5 fraction digits gives only three here: 123.450.
        assertEquals("$123.450", formatter.formatAmount("USD", 12345L, true, 5));
    }

    @Test
    public void zerosOfAWholeAmountAreKeptOrDropped() {
        MoneyFormatter keep = new MoneyFormatter(formats(), ".", ",", "USD", "", true, true);
        MoneyFormatter drop = new MoneyFormatter(formats(), ".", ",", "USD", "", false, true);
        assertEquals("$1,000.00", keep.formatAmount(100000L));
        // Dropping applies only to a zero fraction; 100050 on the next line keeps .50.
        assertEquals("$1,000", drop.formatAmount(100000L));
        assertEquals("$1,000.50", drop.formatAmount(100050L));
        // The flag given with the call wins over the formatter's own.
        assertEquals("$1,000.00", drop.formatAmount(100000L, true));
        assertEquals("$1,000", keep.formatAmount(100000L, false));
    }

    @Test
    public void aNegativeAmountKeepsItsSignAndFraction() {
        MoneyFormatter formatter = new MoneyFormatter(formats(), ".", ",", "USD", "", true, true);
        // -505 cents is a whole part of -5 and a fraction of 05; the minus comes after the
        // currency sign.
        assertEquals("$-5.05", formatter.formatAmount(-505L));
        // The sign stays apart from the digits: a whole part of 0 keeps it, and it is no digit of a group.
        assertEquals("$-0.03", formatter.formatAmount(-3L));
        // The grouping counts only the digits: 123,456 with the minus placed before them.
        assertEquals("$-123,456.78", formatter.formatAmount(-12345678L));
    }
}
