/*
 * Carries the list of DynamicBalanceInfo entries for the player's balances; the list reference is
 * kept and returned as given, so later changes a caller makes to that list show through the
 * getter.
 */
package com.bralevo.ums.common.types.authentication.response;

import com.bralevo.ums.common.types.DynamicBalanceInfo;

import java.io.Serializable;
import java.util.List;

/**
 * The player's balances.
 */
public class DynamicBalancesInfo implements Serializable {

    private List<DynamicBalanceInfo> balances;

    public DynamicBalancesInfo() {
    }

    /**
     * A null list is stored as is and prints as balances=null.
     */
    public DynamicBalancesInfo(List<DynamicBalanceInfo> balances) {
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
        return "DynamicBalancesInfo [" + "balances=" + balances + "]";
    }
}
