package com.bralevo.core.messages.api;

import java.io.Serializable;

/**
 * A gateway message. On the wire it is one JSON object with its type id in "ID" and its unique
 * message id in "umid"; a response carries the umid of the request it answers.
 */
public abstract class Message implements Serializable {

    /**
     * The field is named ID so Gson writes and reads it under "ID", the key Connector.decode looks
     * up; renaming it breaks decoding.
     */
    private int ID;
    /**
     * 0 until Connector.write assigns one.
     */
    private int umid;

    protected Message(int id) {
        this.ID = id;
    }

    public int getID() {
        return ID;
    }

    public int getUmid() {
        return umid;
    }

    public void setUmid(int umid) {
        this.umid = umid;
    }

    @Override
    public String toString() {
        return "ID=" + ID + ", umid=" + umid;
    }
}
