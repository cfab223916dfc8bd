package com.bralevo.unified.commons.model.filter

/**
 * A config item that ContentFilter shows or hides by its filter; a null filter means always shown.
 */
interface FilteredItem {
    /**
     * Null shows the item to every user, language and platform.
     */
    var filter: Filter?
}
