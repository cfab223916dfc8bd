package com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons;

/**
 * The side button of the "side-button" widget key.
 */
public class SideButton extends AbstractSideButton {
}
