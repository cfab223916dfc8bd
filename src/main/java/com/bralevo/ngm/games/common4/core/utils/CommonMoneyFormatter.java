/*
 * Adds a short money format that cuts large cent amounts to their leading digits plus a suffix
 * taken from the game's short number config. Amounts whose digit count is within the allowed
 * length, or that pass no shortcut step, fall back to the regular formatAmount. The result gets
 * the decimal and group separators and the currency sign on the same side as the regular format.
 */
package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.model.config.ShortNumberFormatConfig;
import com.bralevo.utils.i18n.MoneyFormatter;

import java.util.Map;

public class CommonMoneyFormatter extends MoneyFormatter {


    public CommonMoneyFormatter(Map<String, String> moneyFormats, String decimalSeparator, String groupSeparator,
                                String fractSeparator, String currencySeparator, boolean storeZeros, boolean signPrefix) {
        super(moneyFormats, decimalSeparator, groupSeparator, fractSeparator, currencySeparator, storeZeros, signPrefix);
    }

    public CommonMoneyFormatter(Map<String, String> moneyFormats, String decimalSeparator, String groupSeparator,
                                String fractSeparator, String currencySeparator, boolean storeZeros, boolean signPrefix, int scale) {
        super(moneyFormats, decimalSeparator, groupSeparator, fractSeparator, currencySeparator, storeZeros, signPrefix, scale);
    }

    /**
     * The short formatting function
     *
     * @param amountInCents balance in cents
     * @return string with amount
     */
    public String formatShort(long amountInCents) {
        // Uses the formatter's own keep-zeros setting.
        return formatShort(amountInCents, isKeepZeros());
    }

    /**
     * The short formatting function
     *
     * @param amountInCents balance in cents
     * @param keepZeros whether to keep zeros on the right side of result string with cents
     * @return string with amount
     */
    public String formatShort(long amountInCents, boolean keepZeros) {
        final ShortNumberFormatConfig shortNumberFormat = GameContext.config().getShortNumberFormat();
        // Works on the raw decimal digits; a negative amount's '-' is part of this string and
        // counts toward its length.
        StringBuilder allDigits = new StringBuilder(String.valueOf(amountInCents));

        if (allDigits.length() > shortNumberFormat.getAllowedLength()) {
            // number of digits without the two cent digits
            int length = allDigits.length() - 2;
            // Steps are tried in the map's iteration order, and the first step below the
            // whole-unit digit count is used, so the key order decides which suffix wins.
            for (Integer step : shortNumberFormat.getShortcuts().keySet()) {
                if (length > step) {
                    // Worked example with step 3 and fract length 1: 1250000 cents has 7 digits,
                    // length 5, offsetFromRight 2, toIndx 3; digit '5' is nonzero, so "1250000" is
                    // cut to "125" and becomes "12.5" plus the suffix (with "." as decimal
                    // separator). For 1200000 the '0' drops the fraction, giving "12".
                    int offsetFromRight = length - step;
                    // Capped at the string end, so a fract length longer than the remaining digits
                    // does not run past it.
                    int toIndx = Math.min(shortNumberFormat.getFractLength() + offsetFromRight, allDigits.length());

                    boolean hasNonzeroFractPart = false;
                    for (int i = offsetFromRight; i < toIndx; i++) {
                        if (allDigits.charAt(i) != '0') {
                            hasNonzeroFractPart = true;
                            break;
                        }
                    }
                    if (!hasNonzeroFractPart) {
                        // Fract part is empty.
                        toIndx = offsetFromRight;
                    }

                    // Extra digits are cut off, not rounded.
                    allDigits.delete(toIndx, allDigits.length());
                    if (offsetFromRight != toIndx) {
                        allDigits.insert(offsetFromRight, getDecimalSeparator());
                    }

                    // Group separators go in every three digits counting back from the decimal
                    // point, e.g. "12345.6" becomes "12,345.6" with ",", and inserting right to
                    // left leaves earlier positions unchanged.
                    if (!getGroupSeparator().isEmpty()) {
                        offsetFromRight -= 3;
                        while (offsetFromRight > 0) {
                            allDigits.insert(offsetFromRight, getGroupSeparator());
                            offsetFromRight -= 3;
                        }
                    }
                    allDigits.append(shortNumberFormat.getShortcuts().get(step));

                    // The sign is looked up by the lower-cased currency code; with no entry the
                    // result has no sign.
                    String sign = getMoneyFormats().get(getCurrency().toLowerCase());
                    if (sign != null) {
                        if (isSignPrefix()) {
                            // Two inserts at position 0 give sign, separator, then digits.
                            allDigits.insert(0, getCurrencySeparator()).insert(0, sign);
                        } else {
                            allDigits.append(getCurrencySeparator());
                            allDigits.append(sign);
                        }
                    }
                    return allDigits.toString();
                }
            }
        }

        return super.formatAmount(amountInCents, keepZeros);
    }
}
