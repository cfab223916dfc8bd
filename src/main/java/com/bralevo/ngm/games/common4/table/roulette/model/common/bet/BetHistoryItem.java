package com.bralevo.ngm.games.common4.table.roulette.model.common.bet;

public class BetHistoryItem {
}
