/*
 * Request message naming which URL types are wanted together with the casino, brand, platform,
 * client type, language and referrer context they are asked for in. Every field starts null and is
 * stored exactly as set, with no validation. toString prints all seven fields in declaration order
 * and then the superclass's text.
 */
package com.bralevo.casino.gateway.game.messages;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.core.messages.api.RequestMessage;

import java.util.List;

/**
 * Asks for the URLs of the given types.
 */
public class GetURLsRequest extends RequestMessage {

    public static final int ID = MessagesEnumCasino.CasinoGetURLsRequest.getId();

    /**
     * The setter keeps the caller's list reference instead of copying it, so later changes the
     * caller makes to that list show up in this request; null and an empty list are both accepted.
     */
    private List<String> urlTypes;
    private String casinoName;
    private String brandName;
    private String clientPlatform;
    private String clientType;
    private String languageCode;
    private String creferer;

    public GetURLsRequest() {
        super(ID);
    }

    public List<String> getUrlTypes() {
        return urlTypes;
    }

    public void setUrlTypes(List<String> urlTypes) {
        this.urlTypes = urlTypes;
    }

    public String getCasinoName() {
        return casinoName;
    }

    public void setCasinoName(String casinoName) {
        this.casinoName = casinoName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getClientPlatform() {
        return clientPlatform;
    }

    public void setClientPlatform(String clientPlatform) {
        this.clientPlatform = clientPlatform;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getCreferer() {
        return creferer;
    }

    public void setCreferer(String creferer) {
        this.creferer = creferer;
    }

    @Override
    public String toString() {
        // A null list prints as null, and a list prints through its own toString, for example a
        // list of A and B prints as [A, B].
        return "GetURLsRequest [" + "urlTypes=" + urlTypes + ", " + "casinoName=" + casinoName + ", " + "brandName=" + brandName + ", " + "clientPlatform=" + clientPlatform + ", " + "clientType=" + clientType + ", " + "languageCode=" + languageCode + ", " + "creferer=" + creferer + ", " + super.toString() + "]";
    }
}
