package com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons;

public class SideButton {
}
