package com.bralevo.ngm.games.common4.table.roulette.ui.utils;

public class Registrations {
}
