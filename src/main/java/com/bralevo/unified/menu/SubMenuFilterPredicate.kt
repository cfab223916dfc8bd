package com.bralevo.unified.menu

import com.bralevo.middle.model.menu.MenuItemWrapperStyle

import rx.functions.Func1

/**
 * {@link rx.functions.Func1} object which used in filter method to select proper subset of submenu items
 *
 * @see com.bralevo.unified.menu.MenuFilters
 */
internal class SubMenuFilterPredicate
/**
 * Constructor
 * @param owner parent object
 */
(owner: SubMenuFilterFunction) : Func1<MenuItemWrapperStyle, Boolean> {

    private val owner: SubMenuFilterFunction?

    init {
        this.owner = owner
    }

    /**
     * Implementation of {@link rx.functions.Func1} method, based on configuration return true=(menu item with elementId is kept) false=(menu item with elementId is removed)
     * @param style menu item wrapper style
     * @return boolean based on configuration
     */
    override fun call(style: MenuItemWrapperStyle): Boolean? {
        val id = style.elementId
        if (id != null) {
            // Only these element ids are gated by settings; items with no id or any other id are
            // always kept. The status bar section must be present, or the server time check
            // throws.
            when (id) {
                "server_time_button" -> return owner!!.filters.middleLayer.repository.configs.licenseeSettings.statusBar!!.isServerTimeEnabled
                "fingerprint_id_button", "touch_id_button" -> return owner!!.filters.middleLayer.fingerprintLogin.isFingerprintToggleSettingAllowed()
                "game_management_auto_button" -> return owner!!.filters.middleLayer.repository.licenseeSettings.isAutomaticGameManagementEnabled
                else -> return true
            }
        } else {
            return true
        }
    }

}
