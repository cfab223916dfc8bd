package com.bralevo.unified.recycler.stickyheaders.exposed

/**
 * Gives the sticky header layout manager the adapter's items.
 */
interface StickyHeaderHandler {
    fun getAdapterData(): List<*>
}
