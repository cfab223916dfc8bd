package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.ngm.games.common4.slot.model.config.Feature;

/**
 * A mode of no configured feature, such as regular play: active from the start and not cancelable.
 */
public class GeneralMode extends SlotMode {

    public GeneralMode(String name) {
        // A fresh feature that carries only the name, so getName returns it.
        super(new Feature());
        feature.setName(name);
        setActive(true);
        setCancelable(false);
    }
}
