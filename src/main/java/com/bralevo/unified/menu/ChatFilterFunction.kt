package com.bralevo.unified.menu

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import rx.Observable
import rx.functions.Func1

/**
 * Drops the chat items the licensee's chat type doesn't offer.
 */
class ChatFilterFunction(val filters: MenuFilters) : Func1<List<MenuItemWrapperStyle>, Observable<List<MenuItemWrapperStyle>>> {
    /**
     * toList emits one list, empty when every item is dropped.
     */
    override fun call(items: List<MenuItemWrapperStyle>): Observable<List<MenuItemWrapperStyle>> =
        Observable.from(items).filter(ChatFilterPredicate(this)).toList()
}
