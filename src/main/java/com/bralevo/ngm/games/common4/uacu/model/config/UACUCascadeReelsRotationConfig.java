package com.bralevo.ngm.games.common4.uacu.model.config;

import com.bralevo.ngm.games.common4.slot.model.config.CascadeReelsRotationConfig;

/**
 * A cascade rotation of the UACU settings: the slot config's rotation of the same id, with the
 * UACU entry's values over it.
 */
public class UACUCascadeReelsRotationConfig extends CascadeReelsRotationConfig {

    public UACUCascadeReelsRotationConfig(CascadeReelsRotationConfig base) {
        // Starts from the base's values. The entry's own values are set over them after this.
        setup(base);
    }
}
