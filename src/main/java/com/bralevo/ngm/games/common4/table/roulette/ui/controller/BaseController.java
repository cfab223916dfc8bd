package com.bralevo.ngm.games.common4.table.roulette.ui.controller;

public class BaseController {
}
