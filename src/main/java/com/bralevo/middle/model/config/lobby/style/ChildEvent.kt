package com.bralevo.middle.model.config.lobby.style

/**
 * Events a style lists under "observers". The first commit names no event, so no constant is
 * declared and every name is dropped.
 */
enum class ChildEvent {
    ;

    companion object {
        fun getByName(name: String): ChildEvent? = values().firstOrNull { it.name.equals(name, ignoreCase = true) }
    }
}
