/*
 * Turns integer amounts kept in hundredths of a currency unit into display strings, and turns
 * decimal amounts back into that form with convertAmount. The constructors form one chain that
 * fills in defaults: two fraction digits, no currency separator, symbol before the number, zeros
 * kept, no currency and no grouping. Each formatAmount overload fills missing arguments from the
 * fields and ends in the four-argument version. That version rounds, splits the whole and fraction
 * parts, groups digits, adds the sign and decimal separator, and places the symbol found in
 * moneyFormats. Setters may change any field between calls, and each call reads the current
 * values.
 */
package com.bralevo.utils.i18n;

import java.util.Map;

public class MoneyFormatter {
    /**
     * Maps a lower-cased currency to the text printed beside the amount; a currency with no entry
     * prints no symbol.
     */
    private Map<String, String> moneyFormats;
    private String decimalSeparator;
    private String groupSeparator;
    private String currency;
    private String currencySeparator;
    /**
     * Default for whether a fraction made only of zeros is still printed; overloads without a
     * keepZeros argument use it.
     */
    private boolean keepZeros;
    /**
     * When true the currency text goes before the number, otherwise after it; currencySeparator
     * sits between them either way.
     */
    private boolean signPrefix;
    /**
     * Default count of digits after the decimal separator, capped by maxFractionDigits when
     * formatting.
     */
    private int fractionDigits;

    /**
     * Upper bound on any requested fraction digit count; setMaxFractionDigits changes it per
     * instance.
     */
    public static final int DEFAULT_MAX_FRACTION_DIGITS = 3;
    private int maxFractionDigits = DEFAULT_MAX_FRACTION_DIGITS;

    /**
     * Full constructor that every shorter one reaches; formatting calls equals on groupSeparator,
     * so it needs a non-null value, and the chain supplies "" to mean no grouping.
     */
    public MoneyFormatter(Map<String, String> moneyFormats, String decimalSeparator, String groupSeparator, String currency, String currencySeparator, boolean keepZeros, boolean signPrefix, int fractionDigits) {
        this.moneyFormats = moneyFormats;
        this.decimalSeparator = decimalSeparator;
        this.groupSeparator = groupSeparator;
        this.currency = currency;
        this.currencySeparator = currencySeparator;
        this.keepZeros = keepZeros;
        this.signPrefix = signPrefix;
        this.fractionDigits = fractionDigits;
    }

    public MoneyFormatter(final Map<String, String> moneyFormats, final String decimalSeparator,
                          final String groupSeparator, final String currency,
                          final String currencySeparator, final boolean keepZeros, final boolean signPrefix) {
        this(moneyFormats, decimalSeparator, groupSeparator, currency, currencySeparator, keepZeros, signPrefix, 2);
    }

    public MoneyFormatter(final Map<String, String> moneyFormats, final String decimalSeparator,
                          final String groupSeparator, final String currency,
                          final boolean keepZeros, final boolean signPrefix) {
        this(moneyFormats, decimalSeparator, groupSeparator, currency, "", keepZeros, signPrefix);
    }

    public MoneyFormatter(final Map<String, String> moneyFormats, final String decimalSeparator,
                          final String groupSeparator, final String currency, final boolean keepZeros) {
        this(moneyFormats, decimalSeparator, groupSeparator, currency, keepZeros, true);
    }

    public MoneyFormatter(final Map<String, String> moneyFormats, final String decimalSeparator,
                          final String groupSeparator, final String currency) {
        this(moneyFormats, decimalSeparator, groupSeparator, currency, true);
    }

    public MoneyFormatter(final Map<String, String> moneyFormats, final String decimalSeparator,
                          final String groupSeparator) {
        // A null currency is treated as an empty key when formatting, so a symbol appears only if
        // one is mapped under that key or a currency is set or passed in.
        this(moneyFormats, decimalSeparator, groupSeparator, null);
    }

    public MoneyFormatter(final Map<String, String> moneyFormats, final String decimalSeparator) {
        this(moneyFormats, decimalSeparator, "");
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public String getGroupSeparator() {
        return groupSeparator;
    }

    public void setGroupSeparator(String groupSeparator) {
        this.groupSeparator = groupSeparator;
    }

    public Map<String, String> getMoneyFormats() {
        return moneyFormats;
    }

    public void setMoneyFormats(Map<String, String> moneyFormats) {
        this.moneyFormats = moneyFormats;
    }

    @Deprecated
    public String formatAmount(String currency, long amount) {
        return formatAmount(currency, amount, isKeepZeros());
    }

    /**
     * Uses the currency field, unlike the overloads that take a currency argument.
     */
    public String formatAmount(long amount, boolean keepZeros) {
        return formatAmount(currency, amount, keepZeros);
    }

    public String formatAmount(long amount) {
        return formatAmount(currency, amount, isKeepZeros());
    }

    public String formatAmount(String currency, long amount, boolean keepZeros) {
        return formatAmount(currency, amount, keepZeros, getFractionDigits());
    }

    /**
     * Core formatter that every overload reaches; amount is in hundredths, so 12345 at two digits
     * with "." as decimal separator, no grouping and no symbol gives "123.45".
     */
    @Deprecated
    public String formatAmount(String currency, long amount, boolean keepZeros, int numberOfFractionDigits) {
        String fraction = "";
        if (currency == null) currency = "";

        // Requesting 5 digits with the default maximum gives 3.
        numberOfFractionDigits = Math.min(getMaxFractionDigits(), numberOfFractionDigits);
        // mult scales the value so Math.round keeps exactly numberOfFractionDigits digits: 12345
        // at one digit becomes 1234.5, rounds to 1235, and divides back to 123.5.
        double mult = Math.pow(10, numberOfFractionDigits);

        // first format dollar/cents, rounding half up
        double dividedByHundredRounded = Math.round((amount * mult) / 100.0) / mult;
        // The sign is kept apart from the digits, so that grouping counts digits only.
        long value = (long) Math.abs(dividedByHundredRounded);
        // decimal takes only the first two fraction digits of the rounded value, so it is 0 to 99:
        // 123.5 gives 50 and 123.45 gives 45. Any third digit prints as a padding zero, so 12345
        // at three digits shows 450.
        long decimal = Math.abs(Math.round(dividedByHundredRounded * 100) % 100);

        fraction = (decimal + "");

        // Padding to two characters keeps 123.05 from reading as 123.5.
        if (decimal < 10) {
            fraction = "0" + fraction; // Ex. 5 becomes 05
        }

        // Pads with zeros beyond two digits or cuts to the requested length: "50" becomes "5" at
        // one digit and "" at zero digits.
        if (numberOfFractionDigits > fraction.length()) {
            StringBuilder fractionBuilder = new StringBuilder();
            int numberOfZeros = numberOfFractionDigits - fraction.length();
            for (int i = 0; i < numberOfZeros; i++) {
                fractionBuilder.append("0");
            }
            fraction = fraction + fractionBuilder.toString();
        } else {
            fraction = fraction.substring(0, numberOfFractionDigits);
        }
        // Without keepZeros a fraction of zeros only is dropped: 1000 gives "10", 1050 "10.50".
        if (!keepZeros && fraction.matches("0*")) {
            fraction = "";
        }


        // The lookup uses the lower-cased currency, so "USD" and "usd" share one entry.
        String curr = moneyFormats.get(currency.toLowerCase());
        if (curr == null) {
            curr = "";
        }

        String fmoney = null;
        if (groupSeparator.equals("")) {
            fmoney = String.valueOf(value);
        } else {
            String valstring = (value + "");
            StringBuilder vb = new StringBuilder();
            // Walks the digits right to left and inserts the separator after every third digit
            // unless that digit is the leading one: 1234567 with "," gives 1,234,567, and 123456
            // gives 123,456.
            for (int i = valstring.length() - 1, j = 0; i >= 0; i--) {
                vb.insert(0, valstring.charAt(i));
                j++;
                if (j > 2 && i != 0) {
                    vb.insert(0, groupSeparator);
                    j = 0;
                }
            }
            fmoney = vb.toString();
        }
        // The test uses the rounded value, so an amount that rounds to zero prints no minus sign:
        // -1 at zero digits gives 0.
        if (dividedByHundredRounded < 0) {
            fmoney = "-" + fmoney;
        }

        // With no fraction digits, or zeros dropped, the decimal separator is left out too, so
        // 12345 at 0 digits gives "123".
        if(fraction.equals("")) {
            fmoney = fmoney + fraction;
        } else {
            fmoney = fmoney + decimalSeparator + fraction;
        }

        // fraction is reused to hold the whole result; with signPrefix, symbol "$" and separator "
        // ", 12345 gives "$ 123.45".
        if (signPrefix) {
            fraction= curr + currencySeparator + fmoney;
        } else {
            fraction= fmoney + currencySeparator + curr;
        }
        return fraction;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySeparator() {
        return currencySeparator;
    }

    public void setCurrencySeparator(String currencySeparator) {
        this.currencySeparator = currencySeparator;
    }

    public boolean isKeepZeros() {
        return keepZeros;
    }

    public void setKeepZeros(boolean keepZeros) {
        this.keepZeros = keepZeros;
    }

    public boolean isSignPrefix() {
        return signPrefix;
    }

    public void setSignPrefix(boolean signPrefix) {
        this.signPrefix = signPrefix;
    }

    public int getFractionDigits() {
        return fractionDigits;
    }

    public void setFractionDigits(int fractionDigits) {
        this.fractionDigits = fractionDigits;
    }

    public int getMaxFractionDigits() {
        return maxFractionDigits;
    }

    public void setMaxFractionDigits(int maxFractionDigits) {
        this.maxFractionDigits = maxFractionDigits;
    }

    /**
     * Convert to internal representation: 1 USD -> 100
     */
    public long convertAmount(double amount) {
        // Rounds to the nearest hundredth, half up, giving the long that formatAmount expects:
        // 12.34 becomes 1234.
        return Math.round(amount * 100);
    }
}
