package com.bralevo.ngm.games.common4.uacu.ui.widgets.debug;

public class CascadeReelsConfigSection {
}
