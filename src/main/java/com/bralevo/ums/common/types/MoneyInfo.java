/*
 * Holds a currency code and an amount, both as strings; nothing here parses or checks them.
 */
package com.bralevo.ums.common.types;

import java.io.Serializable;

/**
 * An amount in major units, e.g. "12.34", and its currency.
 */
public class MoneyInfo implements Serializable {

    private String currencyCode;
    /**
     * Kept as text exactly as received, so callers must convert it to a number themselves.
     */
    private String amount;

    public MoneyInfo() {
    }

    public MoneyInfo(String currencyCode, String amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        return "MoneyInfo [" + "currencyCode=" + currencyCode + ", " + "amount=" + amount + "]";
    }
}
