package com.bralevo.ngm.games.common4.uacu.ui.widgets.debug;

import com.bralevo.ngm.games.common4.slot.ui.widgets.debug.ConfigSection;

/**
 * The debug section of the cascade reels' rotation ("cascade-reels-config").
 */
public class CascadeReelsConfigSection extends ConfigSection {
}
