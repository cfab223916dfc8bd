package com.bralevo.middle.model.config.lobby

/**
 * The header's sections, read from groups of sections flattened into one map by key.
 */
class HeaderSections {
    /**
     * Keys into sections, or null when the config gives none.
     */
    var order: List<String>? = null
    var sections: Map<String, Section>? = null
}
