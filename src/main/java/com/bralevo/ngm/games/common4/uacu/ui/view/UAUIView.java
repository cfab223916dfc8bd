package com.bralevo.ngm.games.common4.uacu.ui.view;

public class UAUIView {
}
