/*
 * Stores command configs by scope name and merges the "lobby" scope beneath any requested scope.
 */
package com.bralevo.middle.model.config

class CommandMappingConfig : LinkedHashMap<String, HtcmdConfig>() {

    /**
     * Builds a new config on each call: the default entries are added first, then the scope's own
     * entries; an unknown scope yields just the defaults and never null.
     */
    override fun get(key: String): HtcmdConfig {
        val htcmdConfig = HtcmdConfig()

        super.get(DEFAULT)?.let {
            htcmdConfig.putAll(it)
        }

        if (key != DEFAULT) {
            super.get(key)?.let {
                htcmdConfig.putAll(it)
            }
        }

        return htcmdConfig
    }

    fun get() = get(DEFAULT)

    @Retention(AnnotationRetention.SOURCE)
    annotation class MappingScope

    companion object Scope{
        const val DEFAULT = "lobby"
        const val DEEP_LINKING = "deepLinking"
        const val OPEN_BOX = "openBox"
    }
}
