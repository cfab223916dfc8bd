/*
 * Holds text keys for slot messages and formats the multiplier text so that whole values show no
 * decimal part.
 */
package com.bralevo.ngm.games.common4.slot.project;

import com.bralevo.ngm.games.common4.core.context.TextMap;

public class SlotText extends TextMap {

	public static final String TOTAL_WIN = "total_win_amount";
	public static final String AUTO_SPINS_UNTIL_FEATURE = "auto_spins_until_feature";
	public static final String AUTO_SPINS_LEFT = "auto_spins_left";
	public static final String AUTOPLAY_CONFIRM = "autoplay_confirm";
	public static final String AUTO_SPINS_SELECT = "auto_spins_select";
	public static final String MAX_WIN_REACHED = "max_win_reached";
	public static final String TURBO_SUGGEST = "turbo_suggest";
	public static final String MAX_COLLAPSES_REACHED = "max_collapses_reached";
	public static final String MULTIPLIER = "multiplier";

	/**
	 * Casting truncates toward zero, so 3.0f gives n = 3, the values compare equal and "3" is
	 * passed, while 2.5f gives n = 2, they differ and "2.5" is passed to the MULTIPLIER format.
	 */
	public static String formatMultiplier(float value) {
		int n = (int) value;
		return SlotText.format(MULTIPLIER, value == n ? String.valueOf(n) : String.valueOf(value));
	}
}
