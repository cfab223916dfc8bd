package com.bralevo.ngm.games.common4.core.ui.widgets;

/**
 * Popup informing the player ("info-popup"): a message with one answer, its "close" widget.
 */
public class InfoPopup extends ConfirmPopup {
}
