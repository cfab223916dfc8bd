/*
 * Collects style-name string constants in a companion object. Each value is a prefix and a name
 * joined by a colon, such as panel_segment and segment_clock.
 */
package com.bralevo.middle.model.config.lobby.style

class StyleNames {

    companion object {
        const val STYLE_KEY = "label:key"
        const val STYLE_VALUE = "label:value"

        const val STYLE_TIME = "panel_segment:segment_clock"
        const val STYLE_DATE = "panel_segment:segment_date"
        const val STYLE_REGULATIONS = "panel_segment:segment_regulation"
        const val STYLE_REGULATIONS_LABEL = "panel_segment:segment_regulation_label"
        const val STYLE_GAME_HISTORY = "panel_segment:segment_game_history"
        /**
         * STYLE_TIMER and STYLE_GAME_SESSION_TIMER point at different segments, so the two keys
         * are not interchangeable.
         */
        const val STYLE_TIMER = "panel_segment:segment_session_timer"
        const val STYLE_GAME_SESSION_TIMER = "panel_segment:segment_game_session_timer"
        const val STYLE_GAME_NET_POSITION = "panel_segment:segment_game_net_position"
        const val STYLE_ICON = "imageview:icon"
    }


}
