/*
 * Defines how FilteredItem values the current user may not see are removed, either as direct
 * results or as streams that emit filtered results.
 */
package com.bralevo.middle.data.content

import com.bralevo.unified.commons.model.filter.FilteredItem

import io.reactivex.Observable

interface ContentFilter {
    /**
     * Emitted as an error by the single-item filter when the item fails its checks, which ends
     * that stream.
     */
    class ItemNotAllowedException : Exception() {}

    interface Predicate<T : FilteredItem> {
        fun call(filteredItem: T): Boolean
    }

    fun <T : FilteredItem> filter(items: Collection<T>): Observable<List<T>>

    fun <T : FilteredItem> filter(items: Observable<Collection<T>>): Observable<List<T>>

    fun <T : FilteredItem> filter(item: T): Observable<T>

    fun <T : FilteredItem> filterItems(items: Collection<T>): List<T>

    fun <T : FilteredItem> filterItems(items: Collection<T>, p: Predicate<T>, useDefaultFilter: Boolean = true): List<T>

    fun <T : FilteredItem> filterItem(item: T?): T?
}
