package com.bralevo.unified.newgamemenu

import com.bralevo.middle.leaderboard.LeaderboardInfo
import com.bralevo.middle.model.config.lobby.style.Style

import rx.Subscription

/**
 * Shows the model's menu in the view: its styles, top and middle items and footer, and the items
 * again whenever the game asks the menu to update its buttons.
 */
internal class GameMenuPresenter(private val view: GameMenuContract.View, private val model: GameMenuModel) : GameMenuContract.Presenter {

    private var updateSubscription: Subscription? = null

    override fun onViewCreated() {
        // Every read goes to the model, so the view always sees current values.
        view.setMenuItemsStateProvider(object : GameMenuContract.ItemsStateProvider {
            override val isLeftHandMode: Boolean get() = model.isLeftHandMode()
            override val isSoundEnabled: Boolean get() = model.isSoundEnabled()
            override val freeSpinsCount: Int get() = model.getFreeSpinCount()
            override val goldenChipsCount: Int get() = model.getGoldenChipsCount()
            override fun hasMoneyToBring(): Boolean = model.hasMoneyToBring()
            override fun getLeaderboardsAvailable(): List<LeaderboardInfo> = model.getLeaderboardsAvailable()
            override fun isServerTimeEnabled(): Boolean = model.isServerTimeEnabled()
        })
        // A notice label style the config does not give is a plain one.
        view.applyMenuStyle(model.getTopMenuStyle(), model.getMiddleMenuStyle(), model.getNoticeLabelStyle() ?: Style(),
                model.getNoticeLabelBackgroundStyle() ?: Style())
        // Items are shown after the styles are applied. The footer appears only when the config
        // enables it.
        showItems()
        if (model.gameMenuFooterEnabled()) {
            view.showFooter(model.getFooterStyle())
        }
        // Runs after the items, footer and styles are in place.
        view.adjustAppearance()
    }

    override fun onStart() {
        // Updates are heard only between onStart and onStop. Each start makes a new subscription.
        updateSubscription = model.getUpdateSubject().subscribe { showItems() }
    }

    override fun onStop() {
        updateSubscription?.unsubscribe()
    }

    private fun showItems() {
        view.showTopMenu(model.getTopMenuItems())
        view.showMiddleMenu(model.getMiddleMenuItems())
    }
}
