package com.bralevo.ngm.games.common4.slot.ui.animation.widget;

public class SymbolImageAnimation {
}
