package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.ngm.games.common4.core.model.state.GameMode;

/**
 * A mode of no feature, such as regular play: active from the start and not cancelable.
 */
public class GeneralMode extends GameMode {

    public GeneralMode(String name) {
        super(name);
        setActive(true);
        setCancelable(false);
    }
}
