package com.bralevo.middle.model.config.lobby

/**
 * Sections by key, with the key order given by "order:sort".
 */
class SectionsSortedMap {
    /**
     * Section keys in display order; null when not given.
     */
    var order: List<String>? = null
    var sections: Map<String, Section>? = null
}
