/*
 * Declares an info area that shows a plain or keyed message with parameters, and a temporary text
 * that can be shown, read and hidden.
 */
package com.bralevo.ngm.games.common4.slot.ui;

public interface IInfoArea {

	enum Message {

		WIN_BONUS, WIN_FREE_GAMES, WIN_MORE_FREE_GAMES, PLAYING_FOR_FUN, PRESS_SPIN, TOUCH_TO_STOP, GOOD_LUCK,
		AUTO_SPIN_LEFT, AUTO_SPINS_LEFT, AUTO_SPINS_UNTIL_FEATURE, AUTOPLAY_STOPPED, AUTOPLAY_COMPLETED,
		TURBO_ENABLED, TURBO_DISABLED, FSB, CUSTOM;

		/**
		 * The key is the constant's name in lower case, so AUTO_SPINS_LEFT gives
		 * "auto_spins_left", the same string as SlotText.AUTO_SPINS_LEFT.
		 */
		private String key = name().toLowerCase();

		@Override
		public String toString() {
			return key;
		}

		public String key() {
			return key;
		}
	}

	void setMessage(String text);

	void setMessage(String key, String... param);

	String getTemp();

	void showTemp(String text);

	void hideTemp();
}
