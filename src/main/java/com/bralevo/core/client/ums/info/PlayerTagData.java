/*
 * A tag as three unchecked strings, used as the list element of both SetPlayerTagsRequest and
 * PlayerTagsInfo; its implicit no-argument constructor lets Gson build it.
 */
package com.bralevo.core.client.ums.info;

import java.io.Serializable;

/**
 * A player tag.
 */
public class PlayerTagData implements Serializable {

    private String name;
    private String type;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Unset fields print as null.
        return "PlayerTagData [" + "name=" + name + ", " + "type=" + type + ", " + "value=" + value + "]";
    }
}
