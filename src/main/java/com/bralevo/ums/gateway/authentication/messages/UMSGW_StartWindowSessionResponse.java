/*
 * A reply with no payload of its own: its constructor passes the fixed ID to Message and adds no
 * fields.
 */
package com.bralevo.ums.gateway.authentication.messages;

import com.bralevo.core.messages.api.Message;

/**
 * The window session started.
 */
public class UMSGW_StartWindowSessionResponse extends Message {

    public static final int ID = 40028;

    public UMSGW_StartWindowSessionResponse() {
        super(ID);
    }
}
