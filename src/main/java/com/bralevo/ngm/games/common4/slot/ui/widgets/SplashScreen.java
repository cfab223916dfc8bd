package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.uicore.widget.parents.Panel;

/**
 * The game's splash screen ("splash-screen").
 */
public class SplashScreen extends Panel {
}
