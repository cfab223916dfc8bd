package com.bralevo.unified.commons.dialogs

/**
 * How the casino asks a dialog to be shown (its displayType).
 */
enum class DialogType {
    POPUP,
    FULLSCREEN;

    companion object {
        /**
         * The type named, any case; a popup for an unknown name.
         */
        @JvmStatic
        fun getType(displayType: String?): DialogType = values().firstOrNull { it.name.equals(displayType, true) } ?: POPUP
    }
}
