package com.bralevo.middle.model.config.lobby.style

/**
 * Events a style lists under "observers". No event is declared, so getByName finds none and every
 * name is dropped.
 */
enum class ChildEvent {
    /**
     * An enum with a body needs this semicolon, even when it has no constants.
     */
    ;

    companion object {
        fun getByName(name: String): ChildEvent? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
