/*
 * Turns each list of items into one emitted list of the items that the predicate built on these
 * filters accepts, in their order. An empty input yields an empty list.
 */
package com.bralevo.unified.menu

import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import rx.Observable
import rx.functions.Func1

/**
 * Drops the items whose setting is off.
 */
class SubMenuFilterFunction(val filters: MenuFilters) : Func1<List<MenuItemWrapperStyle>, Observable<List<MenuItemWrapperStyle>>> {
    override fun call(items: List<MenuItemWrapperStyle>): Observable<List<MenuItemWrapperStyle>> =
        Observable.from(items).filter(SubMenuFilterPredicate(this)).toList()
}
