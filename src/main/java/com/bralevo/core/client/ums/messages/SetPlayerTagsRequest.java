/*
 * A request carrying a list of PlayerTagData; Gson leaves the tags field out while the list is
 * null.
 */
package com.bralevo.core.client.ums.messages;

import com.bralevo.core.client.ums.info.PlayerTagData;
import com.bralevo.core.messages.api.RequestMessage;

import java.util.List;

/**
 * Sets player tags.
 */
public class SetPlayerTagsRequest extends RequestMessage {

    public static final int ID = 41004;

    private List<PlayerTagData> tags;

    public SetPlayerTagsRequest() {
        super(ID);
    }

    public List<PlayerTagData> getTags() {
        return tags;
    }

    /**
     * Keeps the caller's own list, so later changes to it show in the request.
     */
    public void setTags(List<PlayerTagData> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "SetPlayerTagsRequest [" + "tags=" + tags + ", " + super.toString() + "]";
    }
}
