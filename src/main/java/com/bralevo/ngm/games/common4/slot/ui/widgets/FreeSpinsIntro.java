package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.CustomMessageBox;

/**
 * The intro of the free spins won ("free-spins-intro").
 */
public class FreeSpinsIntro extends CustomMessageBox {
}
