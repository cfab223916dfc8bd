package com.bralevo.ngm.games.common4.slot.ui.controller;

/**
 * The reels controller of TV reels, one reel a cell ("tv-reel"); the TV anticipation maps the
 * cells to reels.
 */
public class TVReelsController extends ReelsController {
}
