package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * A wheel to pick a value from ("wheel-selector").
 */
public class WheelSelector extends Panel {
}
