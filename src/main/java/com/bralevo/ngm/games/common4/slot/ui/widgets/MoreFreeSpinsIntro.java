package com.bralevo.ngm.games.common4.slot.ui.widgets;

public class MoreFreeSpinsIntro {
}
