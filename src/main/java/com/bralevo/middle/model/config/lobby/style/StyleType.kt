package com.bralevo.middle.model.config.lobby.style

/**
 * Element type of a style read from the "type" key, by the names of the Style.TYPE_* values.
 */
enum class StyleType(val typeName: String) {
    /**
     * typeName must equal the config's "type" value exactly, because getByName compares
     * case-sensitively.
     */
    BUTTON(Style.TYPE_BUTTON),
    BUTTON_ACTION(Style.TYPE_BUTTON_ACTION),
    TEXTFIELD(Style.TYPE_TEXTFIELD),
    LABEL(Style.TYPE_LABEL),
    SERVER_TIME(Style.TYPE_SERVER_TIME),
    VIEW(Style.TYPE_VIEW),
    IMAGE(Style.TYPE_IMAGE),
    SCREEN(Style.TYPE_SCREEN),
    SEPARATOR(Style.TYPE_SEPARATOR);

    companion object {
        // Null for a missing or unknown name
        fun getByName(name: String?): StyleType? = values().firstOrNull { it.typeName == name }
    }
}
