package com.bralevo.ngm.games.common4.slot.ui.controller;

public class LinesSliderController {
}
