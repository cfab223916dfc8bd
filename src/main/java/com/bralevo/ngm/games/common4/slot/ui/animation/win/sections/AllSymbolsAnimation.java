package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

public class AllSymbolsAnimation {
}
