/*
 * Game request, so besides a format pattern and a time zone identifier it carries the gameCode
 * field inherited from AbstractGameRequest; both strings are stored unparsed, and toString prints
 * them ahead of the inherited text, which begins with gameCode.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

/**
 * Asks for the server time formatted with a pattern in a time zone.
 */
public class ConvertedServerTimeRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoConvertedServerTimeRequest.getId();

    /**
     * Neither string is validated here, so a bad pattern or zone identifier is not caught in this
     * class.
     */
    private String formattedString;
    private String timeZoneId;

    public ConvertedServerTimeRequest() {
        super(ID);
    }

    public String getFormattedString() {
        return formattedString;
    }

    public void setFormattedString(String formattedString) {
        this.formattedString = formattedString;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @Override
    public String toString() {
        return "ConvertedServerTimeRequest [" + "formattedString=" + formattedString + ", " + "timeZoneId=" + timeZoneId + ", " + super.toString() + "]";
    }
}
