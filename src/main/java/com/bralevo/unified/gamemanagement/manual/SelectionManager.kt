package com.bralevo.unified.gamemanagement.manual

/**
 * The games picked on the manual game management screen.
 */
interface SelectionManager<T> {
    /**
     * True when the item is among the picked ones.
     */
    fun isSelected(item: T): Boolean
}
