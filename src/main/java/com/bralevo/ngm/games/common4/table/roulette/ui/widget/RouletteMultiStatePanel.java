package com.bralevo.ngm.games.common4.table.roulette.ui.widget;

import com.bralevo.ngm.uicore.widget.parents.MultistatePanel;

/**
 * The panel of the roulette's action buttons, one content per named state (idle, bet_placed,
 * dealing...).
 */
public class RouletteMultiStatePanel extends MultistatePanel {
}
