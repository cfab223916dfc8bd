/*
 * Request message with ID 40009 that names the accepted terms version in versionReference; among
 * the shown IDs the after-terms login response 40010, carrying LoginInfo, follows it.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.RequestMessage;

/**
 * Accepts a version of the terms and conditions and goes on with the login.
 */
public class UMSGW_AcceptTermsAndConditionsRequest extends RequestMessage {

    /**
     * Passed to the RequestMessage constructor, so every instance carries this message ID.
     */
    public static final int ID = 40009;

    private String versionReference;

    public UMSGW_AcceptTermsAndConditionsRequest() {
        super(ID);
    }

    public String getVersionReference() {
        return versionReference;
    }

    public void setVersionReference(String versionReference) {
        this.versionReference = versionReference;
    }

    @Override
    public String toString() {
        // Appends super.toString() last, after the version reference.
        return "UMSGW_AcceptTermsAndConditionsRequest [" + "versionReference=" + versionReference + ", " + super.toString() + "]";
    }
}
