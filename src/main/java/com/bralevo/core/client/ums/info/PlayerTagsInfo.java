/*
 * The payload of GetPlayerTagsResponse; the list stays null when the JSON has no tags field.
 */
package com.bralevo.core.client.ums.info;

import java.io.Serializable;
import java.util.List;

/**
 * The player's tags.
 */
public class PlayerTagsInfo implements Serializable {

    private List<PlayerTagData> tags;

    public List<PlayerTagData> getTags() {
        return tags;
    }

    public void setTags(List<PlayerTagData> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        // The list's own toString prints each tag.
        return "PlayerTagsInfo [" + "tags=" + tags + "]";
    }
}
