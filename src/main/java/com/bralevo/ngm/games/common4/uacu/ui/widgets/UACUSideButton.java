package com.bralevo.ngm.games.common4.uacu.ui.widgets;

import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.AbstractSideButton;

/**
 * The side button of UACU games ("side-button").
 */
public class UACUSideButton extends AbstractSideButton {
}
