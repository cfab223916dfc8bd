package com.bralevo.middle.model.config.lobby

import com.bralevo.middle.model.config.lobby.style.Style

/**
 * The styles of the lobby's screens, dialogs and common parts ("Lobby_Common"), by config type,
 * for example "alert:alert_".
 */
class LobbyCommonStyles : LinkedHashMap<String, Style>() {

    /**
     * Marks a value that is a config type of these styles.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ConfigType

    val sharedStyle: Style?
        get() = get(SHARED_STYLE)

    val footer: Style?
        get() = get(FOOTER_STYLE)

    /**
     * A null type looks up the null key, which a LinkedHashMap allows.
     */
    fun getConfigStyle(@ConfigType type: String?): Style? = get(type)

    /**
     * For the styles a screen can't be shown without: throws when the config lacks it.
     */
    fun requireConfigStyle(@ConfigType type: String?): Style =
        getConfigStyle(type) ?: throw IllegalStateException("$type style is mandatory but is absent")

    /**
     * Gives every style the shared style's values that it doesn't set itself.
     */
    fun initialize() {
        // Without a shared style, every style keeps only its own values.
        val shared = sharedStyle ?: return
        // An identity check: only the shared instance itself is skipped.
        forEach { (type, style) -> if (style !== shared) style.applySharedConfigStyle(type, shared) }
    }

    companion object {
        /**
         * Config types are "name:prefix" keys, like the alert example above.
         */
        private const val SHARED_STYLE = "shared:shared_"
        private const val FOOTER_STYLE = "footer:footer_"
    }
}
