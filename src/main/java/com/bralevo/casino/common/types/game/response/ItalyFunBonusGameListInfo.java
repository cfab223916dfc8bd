/*
 * Holds game ids and their game types as one flat list of Strings.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * Game ids alternating with their game types.
 */
public class ItalyFunBonusGameListInfo implements Serializable {

    /**
     * Ids and types alternate, so ["101", "slots"] is one game; an odd-sized list leaves its last
     * id without a type.
     */
    private List<String> params;

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "ItalyFunBonusGameListInfo [" + "params=" + params + "]";
    }
}
