/*
 * Pairs a balance type name with a MoneyInfo amount. It is serializable, with an empty constructor
 * and one that takes both values.
 */
package com.bralevo.ums.common.types;

import java.io.Serializable;

/**
 * One balance of the player.
 */
public class DynamicBalanceInfo implements Serializable {

    private String balanceType;
    /**
     * Holds the caller's MoneyInfo object itself, so changing that object also changes this
     * balance.
     */
    private MoneyInfo balance;

    public DynamicBalanceInfo() {
    }

    public DynamicBalanceInfo(String balanceType, MoneyInfo balance) {
        this.balanceType = balanceType;
        this.balance = balance;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public MoneyInfo getBalance() {
        return balance;
    }

    public void setBalance(MoneyInfo balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "DynamicBalanceInfo [" + "balanceType=" + balanceType + ", " + "balance=" + balance + "]";
    }
}
