package com.bralevo.core.messages.api;

/**
 * A request waiting for its response: when it was sent and by which client.
 */
public class LatencyItem {

    /**
     * Integer rather than int, so an unset id is null instead of 0.
     */
    private Integer requestId;
    private long startTimestamp;
    /**
     * Null until set.
     */
    private String clientId;

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
