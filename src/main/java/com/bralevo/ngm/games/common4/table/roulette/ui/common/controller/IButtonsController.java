package com.bralevo.ngm.games.common4.table.roulette.ui.common.controller;

public interface IButtonsController {
}
