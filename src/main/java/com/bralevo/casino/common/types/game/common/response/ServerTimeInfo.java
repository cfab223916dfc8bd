/*
 * Carries a server time as three values, set together by the full constructor or one by one
 * through setters after the empty one. Nothing here links formattedString to the two numbers or
 * checks that they agree.
 */
package com.bralevo.casino.common.types.game.common.response;

import java.io.Serializable;

/**
 * Server time: the timestamp in seconds, the offset of the server time zone from UTC in seconds and the time formatted as asked.
 */
public class ServerTimeInfo implements Serializable {

    /**
     * Seconds, not milliseconds, so a value in milliseconds stored here would point about a
     * thousand times too far ahead.
     */
    private long timestamp;
    /**
     * Offset from UTC in seconds: a zone at UTC+2 gives 7200, and one at UTC-5 gives -18000.
     */
    private int offsetInSeconds;
    private String formattedString;

    /**
     * Leaves timestamp and offset at 0 and formattedString null, so until setters run a 0 cannot
     * be told apart from a real zero.
     */
    public ServerTimeInfo() {
    }

    public ServerTimeInfo(long timestamp, int offsetInSeconds, String formattedString) {
        this.timestamp = timestamp;
        this.offsetInSeconds = offsetInSeconds;
        this.formattedString = formattedString;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getOffsetInSeconds() {
        return offsetInSeconds;
    }

    public void setOffsetInSeconds(int offsetInSeconds) {
        this.offsetInSeconds = offsetInSeconds;
    }

    public String getFormattedString() {
        return formattedString;
    }

    public void setFormattedString(String formattedString) {
        this.formattedString = formattedString;
    }

    @Override
    public String toString() {
        return "ServerTimeInfo [" + "timestamp=" + timestamp + ", " + "offsetInSeconds=" + offsetInSeconds + ", " + "formattedString=" + formattedString + "]";
    }
}
