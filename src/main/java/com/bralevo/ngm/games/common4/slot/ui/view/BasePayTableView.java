package com.bralevo.ngm.games.common4.slot.ui.view;

public class BasePayTableView {
}
