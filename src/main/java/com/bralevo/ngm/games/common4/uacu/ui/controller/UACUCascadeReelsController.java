package com.bralevo.ngm.games.common4.uacu.ui.controller;

import com.bralevo.ngm.games.common4.slot.ui.controller.CascadeReelsController;

/**
 * The controller of the cascade reels of UACU games.
 */
public class UACUCascadeReelsController extends CascadeReelsController {
}
