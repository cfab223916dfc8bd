/*
 * Implements the menu model by reading layout and styles from the middle layer's lobby
 * configuration and live game state from the GameMenuCommunicator. Item lists come from the menu's
 * ordered content, which is first filtered by the user-state predicate; section 0 feeds the top
 * menu and section 1 the middle menu. Child styles are then resolved, and
 * applySettingsAndCustomButtons prunes them against the button config and, for the middle menu
 * only, appends custom buttons. The section styles go through the same filter without the
 * predicate, and most other getters forward directly to the communicator or middle layer on each
 * call.
 */
package com.bralevo.unified.newgamemenu

import android.text.TextUtils
import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.data.content.ContentFilter
import com.bralevo.middle.leaderboard.LeaderboardInfo
import com.bralevo.middle.leaderboards.LeaderboardHelper
import com.bralevo.middle.model.config.GameUiConfig
import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.middle.model.menu.MenuItemStyle
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.model.menu.MenuStyle
import com.bralevo.middle.userservice.LoginEvent
import com.bralevo.unified.commons.localization.I18N
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.menu.GameMenuButtonsConfig
import com.bralevo.unified.commons.menu.GameMenuCommunicator
import com.bralevo.unified.commons.menu.GameMenuCustomButton
import com.bralevo.unified.commons.menu.MenuItemActionListener
import com.bralevo.unified.commons.model.filter.Visibility
import com.bralevo.unified.commons.utils.rx.RxBridge
import rx.Observable
import rx.Single
import rx.subjects.PublishSubject

internal class GameMenuModel(private val middleLayer: MiddleLayer, private val gameMenuCommunicator: GameMenuCommunicator) : GameMenuContract.Model {

    private val gameUiConfig: GameUiConfig = this.middleLayer.lobbyRepository.gameUiConfig
    /**
     * Read once at construction; the !! makes construction throw NullPointerException when the
     * menu config has no in-game style.
     */
    private val menuStyle: MenuStyle = this.middleLayer.lobbyRepository.menuConfig.inGameMenuStyle!!

    /**
     * Like the counter and flag getters below, this reads the communicator on every call, so
     * values are current rather than cached.
     */
    override fun hasMoneyToBring(): Boolean {
        return gameMenuCommunicator.hasMoneyToBring()
    }

    override fun getNoticeLabelBackgroundStyle(): Style? {
        return gameUiConfig.getMenuNoticeBackground()
    }

    override fun getLeaderboardsHelper(): LeaderboardHelper {
        return middleLayer.leaderboardHelper
    }

    override fun getLeaderboardsAvailable(): List<LeaderboardInfo> {
        // With no current game there is nothing to match leaderboards against, so an empty list is
        // returned.
        val currentGameInfo = middleLayer.gameLayer.gameSwitcher.currentGameInfo
        if (currentGameInfo != null) {
            val availLeaderboardsList = ArrayList<LeaderboardInfo>()
            // In the condition below, && binds tighter than ||, so ACTIVE entries qualify at any
            // time while NOT_STARTED ones also need the start-time check. For example, a
            // not-started board 1200000 ms from start is kept, one 2000000 ms away is dropped, and
            // any joined board is dropped.
            for (leaderboard in getLeaderboardsHelper().getLeaderboardsByGameId(currentGameInfo.id)) {
                // not joined yet and either running or starting within the next 30 minutes
                if (!leaderboard.joined && (leaderboard.status == LeaderboardInfo.Status.ACTIVE || leaderboard.status == LeaderboardInfo.Status.NOT_STARTED && leaderboard.millisecondsTillLeaderboardStart < 1800000)) {
                                availLeaderboardsList.add(leaderboard)
                            }
            }
            return availLeaderboardsList
        }
        return emptyList()
    }

    override fun getNoticeLabelStyle(): Style? {
        return gameUiConfig.getMenuNoticeLabelStyle()
    }

    override fun getUpdateSubject(): PublishSubject<String> {
        return gameMenuCommunicator.updateMenuButtonsVisibilitySubject
    }

    override fun getGoldenChipsCount(): Int {
        return gameMenuCommunicator.goldenChipsCount
    }

    override fun getFreeSpinCount(): Int {
        return gameMenuCommunicator.freeSpinsCount
    }

    /**
     * The menu item lists gate ServerTime items on the licensee status-bar setting instead of this
     * communicator flag.
     */
    override fun isServerTimeEnabled(): Boolean {
        return gameMenuCommunicator.isServerTimeEnabled
    }

    override fun getTopMenuItems(): List<MenuItemWrapperStyle> {
        // Index 0 of the filtered content is the top section, and a null child list becomes empty;
        // a filter result with no entries would throw IndexOutOfBoundsException. Custom buttons
        // are not added to this menu.
        val childStyleList = middleLayer.contentFilter.filterItems(menuStyle.menuContent.orderedContent, userStateFilter, false)[0].submenuChildList
        return applySettingsAndCustomButtons(
                menuStyle.getChildStyleList(childStyleList ?: emptyList()),
                gameMenuCommunicator.gameMenuButtonsConfig,
                false,
                middleLayer.repository.configs.licenseeSettings.statusBar.isServerTimeEnabled
        )
    }

    override fun getMiddleMenuItems(): List<MenuItemWrapperStyle> {
        // Index 1 is the middle section, so the filtered content needs at least two entries;
        // unlike the top menu, the call below allows custom buttons to be appended.
        val childStyleList = middleLayer.contentFilter.filterItems(menuStyle.menuContent.orderedContent, userStateFilter, false)[1].submenuChildList
        return applySettingsAndCustomButtons(
                menuStyle.getChildStyleList(childStyleList ?: emptyList()),
                gameMenuCommunicator.gameMenuButtonsConfig,
                true,
                middleLayer.repository.configs.licenseeSettings.statusBar.isServerTimeEnabled
        )
    }

    /**
     * Wraps the user service's login stream through RxBridge so it matches the rx.Observable type
     * the contract declares.
     */
    override fun getLoginEventObservable(): Observable<LoginEvent> {
        return RxBridge.create(middleLayer.userService.loginEventObservable)
    }

    override fun getTopMenuStyle(): Style {
        // This filter call passes no user-state predicate, unlike the item lookups.
        return middleLayer.contentFilter.filterItems(menuStyle.menuContent.orderedContent)[0]
    }

    /**
     * Same unpredicated lookup as getTopMenuStyle, taking the second entry as the middle section's
     * style.
     */
    override fun getMiddleMenuStyle(): Style {
        return middleLayer.contentFilter.filterItems(menuStyle.menuContent.orderedContent)[1]
    }

    override fun getFooterStyle(): Style {
        // Throws NullPointerException when the UI config defines no footer style.
        return gameUiConfig.gameMenuFooter!!
    }

    override fun getListener(): MenuItemActionListener {
        return gameMenuCommunicator.menuItemActionListener
    }

    /**
     * Not part of the Model contract; like isSoundEnabled, it reads the communicator's value on
     * each call.
     */
    fun isLeftHandMode(): Boolean {
        return gameMenuCommunicator.isLeftHandMode
    }

    fun isSoundEnabled(): Boolean {
        return gameMenuCommunicator.isSoundEnabled
    }

    override fun gameMenuFooterEnabled(): Boolean {
        return gameMenuCommunicator.gameMenuFooterEnabled()
    }

    override fun getServerTimeLoginOffset(): Single<Long> {
        return RxBridge.create(middleLayer.umsService.serverTimeLoginOffset)
    }

    private fun applySettingsAndCustomButtons(
            menuItems: List<MenuItemWrapperStyle>?, gameMenuButtonsConfig: GameMenuButtonsConfig?,
            allowCustomButtons: Boolean = true,
            allowServerTime: Boolean = false): List<MenuItemWrapperStyle> {

        // Without a button config the list is returned as is: there is no forbidden-id or flag
        // pruning, ServerTime items stay even if allowServerTime is false, and no custom buttons
        // are added.
        if (gameMenuButtonsConfig == null) {
            return menuItems ?: ArrayList()
        }

        val allMenuItems = ArrayList<MenuItemWrapperStyle>()
        // Items without an action are always kept; items whose forbiddenId is listed in
        // forbiddenButtons are dropped before any flag is checked.
        for (itemStyle in menuItems!!) {
            val action = itemStyle.menuAction
            if (action == null) {
                allMenuItems.add(itemStyle)
                continue
            }
            if (itemStyle.forbiddenId != null && gameMenuButtonsConfig.forbiddenButtons.contains(itemStyle.forbiddenId!!)) {
                continue
            }
            // Each known action is kept only when its config flag is set. ServerTime is gated by
            // the allowServerTime argument instead, Paytable is always kept, and any other action
            // passes through.
            when (action) {
                Action.OpenGameSettings -> if (gameMenuButtonsConfig.isShowSettings) allMenuItems.add(itemStyle)
                Action.OpenGameStatistic -> if (gameMenuButtonsConfig.isShowStatistics) allMenuItems.add(itemStyle)
                Action.OpenGameTutorial -> if (gameMenuButtonsConfig.isShowTutorial) allMenuItems.add(itemStyle)
                Action.GameTourNextGame -> if (gameMenuButtonsConfig.isShowGameTour) allMenuItems.add(itemStyle)
                Action.FreeSpinBonus -> if (gameMenuButtonsConfig.isShowFreeSpins) allMenuItems.add(itemStyle)
                Action.GoldenChip -> if (gameMenuButtonsConfig.isShowGoldenChips) allMenuItems.add(itemStyle)
                Action.LeftRightHand -> if (gameMenuButtonsConfig.isLeftRightHandSupported) allMenuItems.add(itemStyle)
                Action.BonusMoney -> if (gameMenuButtonsConfig.isShowBonusMoney) allMenuItems.add(itemStyle)
                Action.RealMoney -> if (gameMenuButtonsConfig.isShowRealMoney) allMenuItems.add(itemStyle)
                Action.Help -> if (gameMenuButtonsConfig.isShowHelp) allMenuItems.add(itemStyle)
                Action.GameAdviser -> if (gameMenuButtonsConfig.isShowGameAdvisor) allMenuItems.add(itemStyle)
                Action.ServerTime -> if (allowServerTime) allMenuItems.add(itemStyle)
                Action.Paytable -> {
                    if (!TextUtils.isEmpty(gameMenuButtonsConfig.paytableCaption)) {
                        // The localized caption is set on the item object itself, so the change is
                        // visible to anything else holding that object.
                        itemStyle.setText(I18N.get(gameMenuButtonsConfig.paytableCaption))
                    }
                    allMenuItems.add(itemStyle)
                }
                else -> allMenuItems.add(itemStyle)
            }
        }

        // Custom buttons are appended after the configured items, in config order.
        if (allowCustomButtons) {
            for (button in gameMenuButtonsConfig.customButtons) {
                val itemStyle = customGameButtonToMenuItemStyle(button)
                // The three known ids add the custom button only when the incoming list has no
                // item for the matching action. hasStyle checks that unfiltered input, so an item
                // removed above by a flag still blocks the button. For statistic and tutorial,
                // matching items left in the result also get the custom caption; for example, a
                // kept statistics item is relabelled to a custom caption "Stats" and no extra
                // button is added.
                when (button.idForMessengerAction) {
                    "user_button_settings" -> {
                        if (!hasStyle(Action.OpenGameSettings, menuItems)) {
                            allMenuItems.add(itemStyle)
                        }
                    }
                    "user_button_statistic" -> {
                        if (!hasStyle(Action.OpenGameStatistic, menuItems)) {
                            allMenuItems.add(itemStyle)
                        }
                        updateName(Action.OpenGameStatistic, itemStyle, allMenuItems)
                    }
                    "user_button_tutorial" -> {
                        if (!hasStyle(Action.OpenGameTutorial, menuItems)) {
                            allMenuItems.add(itemStyle)
                        }
                        updateName(Action.OpenGameTutorial, itemStyle, allMenuItems)
                    }
                    else -> allMenuItems.add(itemStyle)
                }
            }
        }
        return allMenuItems
    }

    /**
     * Sets the button text of every result item whose action is identical to the given one; items
     * without a button are skipped.
     */
    private fun updateName(action: Action, itemStyle: MenuItemWrapperStyle, allMenuItems: ArrayList<MenuItemWrapperStyle>) {
        for (menuItemStyle in allMenuItems) {
            if (menuItemStyle.menuAction === action) {
                menuItemStyle.button?.setText(itemStyle.name)
            }
        }
    }

    /**
     * Returns true on the first item whose action is identical to the given one; a null list
     * throws because of the !!.
     */
    private fun hasStyle(action: Action, menuItems: List<MenuItemWrapperStyle>?): Boolean {
        for (menuItemStyle in menuItems!!) {
            if (menuItemStyle.menuAction === action) {
                return true
            }
        }
        return false
    }

    /**
     * Builds a GameAction menu entry from a custom button. Its caption becomes both the button
     * text and the name that updateName copies, and its messenger action id becomes the item id.
     * Images are taken for the enabled, pressed and disabled states, plus the default image.
     */
    private fun customGameButtonToMenuItemStyle(customButton: GameMenuCustomButton): MenuItemWrapperStyle {
        val style = MenuItemWrapperStyle()
        style.button = MenuItemStyle().apply { setText(customButton.caption) }
        style.name = customButton.caption
        style.setAction(Action.GameAction)
        style.id = customButton.idForMessengerAction
        style.type = "button"
        style.setButtonImage(customButton.getImageForState(GameMenuCustomButton.ButtonState.ENABLED))
        style.setButtonImagePressed(customButton.getImageForState(GameMenuCustomButton.ButtonState.PRESSED))
        style.setButtonImageDisabled(customButton.getImageForState(GameMenuCustomButton.ButtonState.DISABLED))
        style.buttonImageDefault = customButton.defaultImage
        return style
    }

    /**
     * Keeps an item unless its filter limits it to a user state that does not match. loggedOut
     * items show only when not in real mode and loggedIn items only in real mode, while any other
     * state or a missing filter keeps the item.
     */
    private val userStateFilter = object : ContentFilter.Predicate<MenuItemWrapperStyle> {
        override fun call(t: MenuItemWrapperStyle): Boolean {
            val filter = t.filter
            // The || chain short-circuits, so allowedUserState!! is evaluated only after it was
            // found non-null; for example, a loggedIn item while isRealMode is false yields false
            // and is removed.
            return filter == null || filter.allowedUserState == null || when (filter.allowedUserState!!) {
                Visibility.loggedOut -> !this@GameMenuModel.gameMenuCommunicator.isRealMode
                Visibility.loggedIn -> this@GameMenuModel.gameMenuCommunicator.isRealMode
                else -> true
            }
        }
    }
}
