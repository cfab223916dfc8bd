package com.bralevo.ngm.games.common4.uacu.ui.controller.dynamic.util;

public class WinlineSegment {
}
