/*
 * Defines the model-view-presenter contract for the in-game menu. The Model supplies styles, top
 * and middle item lists, counters and Rx streams. The Presenter is driven by view lifecycle
 * callbacks, and the View renders what it is handed. The View also receives an ItemsStateProvider,
 * which lets each item query live state such as hand mode, sound and counters.
 */
package com.bralevo.unified.newgamemenu

import com.bralevo.middle.leaderboard.LeaderboardInfo
import com.bralevo.middle.leaderboards.LeaderboardHelper
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.unified.commons.menu.MenuItemActionListener
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

interface GameMenuContract {
    interface View {
        fun setMenuItemsStateProvider(provider: ItemsStateProvider)
        fun showTopMenu(topItems: List<MenuItemWrapperStyle>)
        fun showMiddleMenu(middleItems: List<MenuItemWrapperStyle>)
        fun showFooter(footerStyle:Style)
        fun applyMenuStyle(topMenuStyle: Style, middleMenuStyle: Style, noticeLabelStyle: Style, noticeLabelBackgroundStyle: Style)
        fun adjustAppearance()
    }

    interface Model {
        fun getTopMenuStyle(): Style
        fun getMiddleMenuStyle(): Style
        fun getFooterStyle(): Style
        fun getTopMenuItems(): List<MenuItemWrapperStyle>
        fun getMiddleMenuItems(): List<MenuItemWrapperStyle>
        fun getServerTimeLoginOffset(): Single<Long>
        fun isServerTimeEnabled(): Boolean
        fun getLoginEventObservable(): Observable<LoginEvent>
        fun getNoticeLabelStyle(): Style?
        fun getNoticeLabelBackgroundStyle(): Style?
        fun getListener(): MenuItemActionListener
        fun getFreeSpinCount(): Int
        fun getGoldenChipsCount(): Int
        /**
         * A PublishSubject delivers only values emitted after a subscriber attaches, so a
         * subscriber added late misses earlier updates.
         */
        fun getUpdateSubject(): PublishSubject<String>
        fun hasMoneyToBring(): Boolean
        /**
         * Both the list and its entries may be null here, whereas
         * ItemsStateProvider.getLeaderboardsAvailable promises a non-null list of non-null
         * entries.
         */
        fun getLeaderboardsAvailable(): List<LeaderboardInfo?>?
        fun getLeaderboardsHelper(): LeaderboardHelper?
        fun gameMenuFooterEnabled(): Boolean
    }

    interface Presenter {
        fun onViewCreated()
        fun onStart()
        fun onStop()
    }

    interface ItemsStateProvider {
        val isLeftHandMode: Boolean
        val isSoundEnabled: Boolean
        val freeSpinsCount: Int
        val goldenChipsCount: Int
        fun hasMoneyToBring(): Boolean
        fun getLeaderboardsAvailable(): List<LeaderboardInfo>
        fun isServerTimeEnabled(): Boolean
    }
}
