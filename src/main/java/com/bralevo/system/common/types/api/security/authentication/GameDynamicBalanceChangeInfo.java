/*
 * Carries one balance change: a type code, an amount in cents and a currency string. It is
 * serializable, with an empty constructor for filling through setters and one that takes all three
 * values.
 */
package com.bralevo.system.common.types.api.security.authentication;

import java.io.Serializable;

/**
 * A game balance change; type 0 (or none) is the game balance, 4 the net position.
 */
public class GameDynamicBalanceChangeInfo implements Serializable {

    /**
     * Boxed so that it can be null, which the class comment counts as the game balance; toString
     * then prints "null".
     */
    private Integer typeBalance;
    /**
     * Whole cents as a long; the empty constructor leaves it 0.
     */
    private long balanceInCents;
    private String currency;

    public GameDynamicBalanceChangeInfo() {
    }

    public GameDynamicBalanceChangeInfo(Integer typeBalance, long balanceInCents, String currency) {
        this.typeBalance = typeBalance;
        this.balanceInCents = balanceInCents;
        this.currency = currency;
    }

    public Integer getTypeBalance() {
        return typeBalance;
    }

    public void setTypeBalance(Integer typeBalance) {
        this.typeBalance = typeBalance;
    }

    public long getBalanceInCents() {
        return balanceInCents;
    }

    public void setBalanceInCents(long balanceInCents) {
        this.balanceInCents = balanceInCents;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "GameDynamicBalanceChangeInfo [" + "typeBalance=" + typeBalance + ", " + "balanceInCents=" + balanceInCents + ", " + "currency=" + currency + "]";
    }
}
