package com.bralevo.unified.menu

import com.bralevo.middle.IMiddleLayer
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.unified.commons.utils.rx.RxBridge
import rx.Observable

/**
 * The menu items to show: the settings-gated and chat items are filtered out as the licensee's
 * settings say, again on every change of the user's state.
 */
class MenuFilters(val middleLayer: IMiddleLayer) {

    /**
     * Each user state change re-filters a fresh copy of the items: the sub-menu filter first, then
     * the chat filter.
     */
    fun filterMenuItems(items: Collection<MenuItemWrapperStyle>): Observable<List<MenuItemWrapperStyle>> =
        RxBridge.create(middleLayer.userService.userStateObservable)
                .map { ArrayList(items) as List<MenuItemWrapperStyle> }
                .flatMap(SubMenuFilterFunction(this))
                .flatMap(ChatFilterFunction(this))
}
