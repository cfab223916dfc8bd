/*
 * Carries the list of DynamicBalanceInfo entries whose balances changed; it has the same shape as
 * DynamicBalancesInfo, one list field with two constructors, accessors and toString, yet is a
 * separate type in the wallet notification package.
 */
package com.bralevo.ums.common.types.wallet.notification;

import com.bralevo.ums.common.types.DynamicBalanceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The balances that changed.
 */
public class NotifyBalanceChangeInfo implements Serializable {

    private List<DynamicBalanceInfo> balances;

    public NotifyBalanceChangeInfo() {
    }

    /**
     * Keeps the caller's list reference, not a copy, and a null list prints as balances=null.
     */
    public NotifyBalanceChangeInfo(List<DynamicBalanceInfo> balances) {
        this.balances = balances;
    }

    public List<DynamicBalanceInfo> getBalances() {
        return balances;
    }

    public void setBalances(List<DynamicBalanceInfo> balances) {
        this.balances = balances;
    }

    @Override
    public String toString() {
        return "NotifyBalanceChangeInfo [" + "balances=" + balances + "]";
    }
}
