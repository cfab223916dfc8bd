/*
 * Request message with ID 40027 that starts a window session under a sender-chosen id, a name and
 * a game type. It also lists what the session subscribes to: balance types, action types,
 * requested player data, bonus events and tags. Each list is held by reference and may be left
 * null, and a failure comes back as 40029 with ErrorInfo.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

import java.util.List;

/**
 * Starts a window session subscribed to the listed balance, action, player data, bonus and tag events.
 */
public class UMSGW_StartWindowSessionRequest extends RequestMessage {

    public static final int ID = 40027;

    /**
     * Set by the sender; this class neither generates nor checks it.
     */
    private String windowSessionId;
    private String name;
    private String gameType;
    /**
     * Balance type strings, the same kind of list UMSGW_GetDynamicBalancesRequest sends as
     * balanceTypes.
     */
    private List<String> subscriptionBalanceTypes;
    private List<String> subscriptionActionTypes;
    /**
     * The only subscription list of Integer rather than String, so requested player data are named
     * by number.
     */
    private List<Integer> subscriptionRequestedPlayerData;
    private List<String> subscriptionBonusEvents;
    private List<String> subscriptionTags;

    public UMSGW_StartWindowSessionRequest() {
        super(ID);
    }

    public String getWindowSessionId() {
        return windowSessionId;
    }

    public void setWindowSessionId(String windowSessionId) {
        this.windowSessionId = windowSessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public List<String> getSubscriptionBalanceTypes() {
        return subscriptionBalanceTypes;
    }

    public void setSubscriptionBalanceTypes(List<String> subscriptionBalanceTypes) {
        this.subscriptionBalanceTypes = subscriptionBalanceTypes;
    }

    public List<String> getSubscriptionActionTypes() {
        return subscriptionActionTypes;
    }

    public void setSubscriptionActionTypes(List<String> subscriptionActionTypes) {
        this.subscriptionActionTypes = subscriptionActionTypes;
    }

    public List<Integer> getSubscriptionRequestedPlayerData() {
        return subscriptionRequestedPlayerData;
    }

    public void setSubscriptionRequestedPlayerData(List<Integer> subscriptionRequestedPlayerData) {
        this.subscriptionRequestedPlayerData = subscriptionRequestedPlayerData;
    }

    public List<String> getSubscriptionBonusEvents() {
        return subscriptionBonusEvents;
    }

    public void setSubscriptionBonusEvents(List<String> subscriptionBonusEvents) {
        this.subscriptionBonusEvents = subscriptionBonusEvents;
    }

    public List<String> getSubscriptionTags() {
        return subscriptionTags;
    }

    public void setSubscriptionTags(List<String> subscriptionTags) {
        this.subscriptionTags = subscriptionTags;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, for example subscriptionTags=[a, b], and a list
        // never set prints as null; super.toString() comes last.
        return "UMSGW_StartWindowSessionRequest [" + "windowSessionId=" + windowSessionId + ", " + "name=" + name + ", " + "gameType=" + gameType + ", " + "subscriptionBalanceTypes=" + subscriptionBalanceTypes + ", " + "subscriptionActionTypes=" + subscriptionActionTypes + ", " + "subscriptionRequestedPlayerData=" + subscriptionRequestedPlayerData + ", " + "subscriptionBonusEvents=" + subscriptionBonusEvents + ", " + "subscriptionTags=" + subscriptionTags + ", " + super.toString() + "]";
    }
}
