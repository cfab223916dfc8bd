package com.bralevo.ngm.games.common4.uacu.ui.controller;

public class CollapseReelsController {
}
