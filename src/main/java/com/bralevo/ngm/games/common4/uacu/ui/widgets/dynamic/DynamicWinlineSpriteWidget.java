package com.bralevo.ngm.games.common4.uacu.ui.widgets.dynamic;

public class DynamicWinlineSpriteWidget {
}
