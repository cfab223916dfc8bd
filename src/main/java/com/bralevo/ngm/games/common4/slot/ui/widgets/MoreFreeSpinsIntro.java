package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.core.ui.CustomMessageBox;

/**
 * The intro of more free spins won during free spins ("more-free-spins-intro").
 */
public class MoreFreeSpinsIntro extends CustomMessageBox {
}
