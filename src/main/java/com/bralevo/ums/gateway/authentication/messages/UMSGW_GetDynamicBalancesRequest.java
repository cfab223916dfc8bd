package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

import java.util.List;

/**
 * Asks for the player's balances of the given types; they come as a dynamic balances notification.
 */
public class UMSGW_GetDynamicBalancesRequest extends RequestMessage {

    public static final int ID = 40024;

    /**
     * Null and an empty list are different states. The setter keeps the caller's list, so later
     * edits to it show in this request.
     */
    private List<String> balanceTypes;

    public UMSGW_GetDynamicBalancesRequest() {
        super(ID);
    }

    public List<String> getBalanceTypes() {
        return balanceTypes;
    }

    public void setBalanceTypes(List<String> balanceTypes) {
        this.balanceTypes = balanceTypes;
    }

    @Override
    public String toString() {
        return "UMSGW_GetDynamicBalancesRequest [" + "balanceTypes=" + balanceTypes + ", " + super.toString() + "]";
    }
}
