package com.bralevo.ngm.games.common4.slot.ui;

public interface IWinPanel {
}
