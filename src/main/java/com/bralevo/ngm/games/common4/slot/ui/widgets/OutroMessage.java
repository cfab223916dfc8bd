package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.CustomMessageBox;

/**
 * The message closing the free spins with their win ("outro-message").
 */
public class OutroMessage extends CustomMessageBox {
}
