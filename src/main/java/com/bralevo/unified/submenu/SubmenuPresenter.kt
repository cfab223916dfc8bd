/*
 * Drives the submenu list. On each resume it loads the child menu styles named by the submenu
 * style, filters them, pairs each with its current on/off state and sends the list to the view on
 * the main thread. On pause it drops that subscription. Clicks on switch rows flip the row through
 * onItemChanged, which writes the new value into settings, fingerprint login or game management,
 * chosen by element id. Clicks on any other row go to the navigator as a menu action.
 */
package com.bralevo.unified.submenu

import com.bralevo.middle.MiddleLayer
import com.bralevo.middle.data.Repository
import com.bralevo.middle.model.menu.MenuItemWrapperStyle
import com.bralevo.middle.settings.Settings
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.menu.Action
import com.bralevo.unified.commons.utils.rx.RxBridge
import com.bralevo.unified.header.HeaderPresenter
import com.bralevo.unified.menu.MenuFilters
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

internal class SubmenuPresenter(view: SubmenuContract.View,
                                navigator: SubmenuContract.Navigator,
                                private val middleLayer: MiddleLayer,
                                private val menuStyle: MenuItemWrapperStyle)
    : HeaderPresenter<SubmenuContract.View, SubmenuContract.Navigator>(view, navigator), SubmenuContract.Presenter {

    private val settings: Settings = middleLayer.settings
    private val repository: Repository = middleLayer.repository
    /**
     * Kept so onPause can cancel a load that is still running and stop a late result from reaching
     * a paused view.
     */
    private var menuItemsSubscribtion: Subscription? = null

    private val menuFilters: MenuFilters = MenuFilters(middleLayer)

    companion object {
        const val WIFI_ONLY_UPDATE = "wifi_only_button"
        const val LOAD_BY_WIFI_BUTTON = "use_wifi_only"
        const val FINGERPRINT_ID_BUTTON = "fingerprint_id_button"
        const val TOUCH_ID_BUTTON = "touch_id_button"
        const val GAME_MANAGEMENT_AUTO = "game_management_auto_button"
        const val SERVER_TIME_BUTTON = "server_time_button"
        const val GAME_SOUNDS_BUTTON = "game_sounds_button"
    }

    /**
     * The list is rebuilt on every resume, so state changed on other screens shows up when the
     * user comes back.
     */
    override fun onResume() {
        showItems()
    }

    override fun onPause() {
        menuItemsSubscribtion?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    override fun onItemClick(submenuItem: SubmenuItem) {
        val menuItemStyle = submenuItem.menuItemStyle
        // action is a string matched by enum name; a value that is not an Action name is simply
        // not a switch.
        if (menuItemStyle.menuAction == Action.Switch || menuItemStyle.action == Action.Switch.name) {
            // switches toggle their own state instead of running a menu action
            when (menuItemStyle.id) {
                // Here the match is on id, while onItemChanged and isMenuItemEnabled match on
                // elementId. For example, tapping an enabled GAME_SOUNDS_BUTTON row calls
                // onItemChanged(false), then redraws. Switch ids not listed here do nothing but
                // still return.
                WIFI_ONLY_UPDATE, FINGERPRINT_ID_BUTTON, TOUCH_ID_BUTTON, SERVER_TIME_BUTTON, GAME_SOUNDS_BUTTON -> {
                    onItemChanged(submenuItem, !submenuItem.isEnabled)
                    view.updateItems()
                }
            }
            return
        }
        navigator!!.handleMenuAction(menuItemStyle)
    }

    override fun onItemChanged(submenuItem: SubmenuItem, isChecked: Boolean) {
        val menuItemStyle = submenuItem.menuItemStyle
        // Set before the dispatch, so the row's own state follows the toggle even when the
        // elementId matches no branch below.
        submenuItem.isEnabled = isChecked

        when (menuItemStyle.elementId) {
            WIFI_ONLY_UPDATE -> {
                val eventId = if (isChecked) "update_over_WiFi_on" else "update_over_WiFi_off"
                middleLayer.analytics.sendEvent(Events.just(eventId))
                settings.isWifiUpdateOnly = isChecked
            }
            FINGERPRINT_ID_BUTTON, TOUCH_ID_BUTTON -> {
                // True when isFingerprintEnable() reports false. It is read before
                // setFingerprintEnabled runs at the end of this branch.
                val isFingerPrintEnabledBefore = !middleLayer.fingerprintLogin.isFingerprintEnable()

                // Login cookies are removed on every fingerprint toggle, both on and off.
                middleLayer.fingerprintLogin.removeLoginCookies()

                // The setup reset and the confirmation dialog only happen when switching on while
                // the flag above is true.
                if (isChecked && isFingerPrintEnabledBefore) {
                    middleLayer.fingerprintLogin.resetFingerprintSetUp(false)
                    view.showFingerprintEnabledDialog()
                }

                middleLayer.fingerprintLogin.setFingerprintEnabled(isChecked)
            }
            SERVER_TIME_BUTTON -> {
                settings.isServerTimeEnabled = isChecked
            }
            GAME_SOUNDS_BUTTON -> {
                settings.isSoundEnabled = isChecked
            }
            LOAD_BY_WIFI_BUTTON ->{
                middleLayer.gameManagement.setWifiOnly(isChecked)
            }
        }
    }

    private fun showItems() {
        // The pipeline is: child ids, then child styles, then menu filters, then the content
        // filter (bridged into Rx), then one SubmenuItem per style, collected into a single list.
        // A null child list, lobby style or style list leaves items null.
        val items = menuStyle.submenuChildList?.let { ids ->
            middleLayer.repository.menuConfig.lobbyMenuStyle?.getChildStyleList(ids)?.let { styleList ->
                menuFilters.filterMenuItems(styleList).flatMap {
                    RxBridge.create(middleLayer.contentFilter.filter(it))
                }.flatMap { wrapperStyles ->
                    Observable.from(wrapperStyles).map { SubmenuItem(it, isMenuItemEnabled(it)) }.toList()
                }
            }
        }
        // With items null, nothing is subscribed and the view is never called, so no empty-list
        // navigation happens.
        menuItemsSubscribtion = items
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe { view.showItems(it) }
    }

    private fun isMenuItemEnabled(menuItemStyle: MenuItemWrapperStyle): Boolean {
        // An item is a switch when either menuAction or the action string marks it as Switch.
        if (menuItemStyle.menuAction == Action.Switch || menuItemStyle.action == Action.Switch.name) {
            // Each switch reads its state from the store its toggle writes to, except the
            // fingerprint switches, which read settings.isFingerprintEnabled.
            return when (menuItemStyle.elementId) {
                WIFI_ONLY_UPDATE -> settings.isWifiUpdateOnly
                LOAD_BY_WIFI_BUTTON -> middleLayer.gameManagement.onWifiOnly()
                FINGERPRINT_ID_BUTTON, TOUCH_ID_BUTTON -> settings.isFingerprintEnabled
                SERVER_TIME_BUTTON -> settings.isServerTimeEnabled
                GAME_SOUNDS_BUTTON -> settings.isSoundEnabled
                else -> false
            }
        }
        // Rows that are not switches are always built as not enabled.
        return false
    }
}
