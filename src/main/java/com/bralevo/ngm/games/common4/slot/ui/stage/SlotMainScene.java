package com.bralevo.ngm.games.common4.slot.ui.stage;

public class SlotMainScene {
}
