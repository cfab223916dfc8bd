/*
 * Holds game-screen Style entries read by Gson, each field bound to a "type:name" JSON key and
 * left null when that key is absent. Three getters pull nested sub-styles out of the common menu
 * style. getAll rebuilds a map from JSON-style keys to the styles that are set.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName
import com.bralevo.middle.model.config.lobby.style.Style

/**
 * bringMoneyDialog is filled from either its value key or its alternate key, whichever appears in
 * the JSON.
 */
class GameUiConfig(

    @SerializedName("footer:game_menu_footer")
    var gameMenuFooter: Style? = null,
    @SerializedName("gameui_alert_blocked_games:blocked_game_dialog")
    var blockedGameDialogStyle: Style? = null,
    @SerializedName("gameui_notification_golden_chips:game_quick_menu_golden_chips_notification_view")
    var goldenChipsNotification: Style? = null,
    @SerializedName("gameui_common:game_menu_common")
    var gameMenuCommon: Style? = null,
    @SerializedName("limitation_panel:gameui_limitation_panel")
    var limitationPanel: Style? = null,
    @SerializedName("gameui_notification_free_spins:game_quick_menu_free_spin_bonus_notification_view")
    var freeSpinsNotification: Style? = null,
    @SerializedName("session_panel:gameui_session_panel")
    var sessionPanel: Style? = null,
    @SerializedName("netloss_cooldown_panel:gameui_netloss_cooldown_panel")
    var netLossCoolDownPanel: Style? = null,
    @SerializedName("login_timer_panel:gameui_login_timer_panel")
    var loginTimerPanel: Style? = null,
    @SerializedName(value = "gameui_bring_money_it:bring_money_it", alternate = ["gameui_bring_money_es:bring_money_es"])
    var bringMoneyDialog: Style? = null,
    @SerializedName("gameui_game_mode_selector:spin_type_selector")
    var chooseModeDialog: Style? = null,
    @SerializedName("gameui_bring_money_es:game_limitations_es")
    var spainGameLimitsDialog: Style? = null,
    @SerializedName("gameui_responsible_gaming_button_sk:responsible_gaming_button_sk")
    var responsibleGamingButtonSk: Style? = null
) {

    // Each of these three lookups yields null when gameMenuCommon or its content is null; all
    // three keys are nested names inside that one style.
    fun getMenuNoticeLabelStyle() = gameMenuCommon?.getContent()?.get("label:quick_menu_notice_label")
    fun getMenuNoticeBackground() = gameMenuCommon?.getContent()?.get("imageview:quick_menu_notice_background")
    fun getLeaderboardNotificationIcon() = gameMenuCommon?.getContent()?.get("imageview:leaderboard_notification_icon")

    // Builds a fresh HashMap on every call, so changing the result does not change this object's
    // fields; null fields are skipped, not stored.
    fun getAll(): Map<String, Style> {
        return HashMap<String, Style>().apply {
            gameMenuFooter?.let {
                put("footer:game_menu_footer", it)
            }
            blockedGameDialogStyle?.let {
                put("gameui_alert_blocked_games:blocked_game_dialog", it)
            }
            gameMenuCommon?.let {
                put("gameui_common:game_menu_common", it)
            }
            goldenChipsNotification?.let {
                put("gameui_notification_golden_chips:game_quick_menu_golden_chips_notification_view", it)
            }
            bringMoneyDialog?.let {
                put("gameui_bring_money_it:bring_money_it", it)
                // The same style is also stored under the alternate JSON key, so a lookup by
                // either name finds it.
                put("gameui_bring_money_es:bring_money_es", bringMoneyDialog!!)
            }
            chooseModeDialog?.let {
                put("gameui_game_mode_selector:spin_type_selector", it)
            }
            spainGameLimitsDialog?.let {
                // Also registered under a key that is not this field's JSON name, so a lookup by
                // that key returns the same style as one by its own key.
                put("alert_session_limits:game_limits_dialog", it)
                put("gameui_bring_money_es:game_limitations_es", spainGameLimitsDialog!!)
            }

        }
    }

}
