package com.bralevo.ngm.games.common4.slot.ui;

public class UIComponentImpl {
}
