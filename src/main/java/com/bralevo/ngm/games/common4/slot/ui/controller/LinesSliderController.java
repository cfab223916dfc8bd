package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;

/**
 * The controller of the lines sliders; the UI disables it with the other bet controls.
 */
public class LinesSliderController extends UIComponentImpl {
}
