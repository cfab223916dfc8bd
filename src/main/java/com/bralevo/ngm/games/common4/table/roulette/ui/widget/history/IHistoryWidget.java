package com.bralevo.ngm.games.common4.table.roulette.ui.widget.history;

public interface IHistoryWidget {
}
