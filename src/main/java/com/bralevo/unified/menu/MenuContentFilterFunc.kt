package com.bralevo.unified.menu

import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.utils.rx.RxBridge
import rx.Observable
import rx.functions.Func1

/**
 * Keeps the items the content filter allows (user state, country and the like).
 */
class MenuContentFilterFunc(private val contentFilter: ContentFilter) :
    Func1<List<MenuItemWrapperStyle>, Observable<List<MenuItemWrapperStyle>>> {
    /**
     * RxBridge turns the content filter's result into this chain's Observable type.
     */
    override fun call(items: List<MenuItemWrapperStyle>): Observable<List<MenuItemWrapperStyle>> =
        RxBridge.create(contentFilter.filter(items))
}
