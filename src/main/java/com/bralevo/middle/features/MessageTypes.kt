/*
 * Holds constant fully qualified message type names in a companion object named Action, so they
 * can be referenced without an instance. The names fall into two groups: playermessage dialog
 * button actions, and gamesuite client integration notifications plus one options request and
 * response pair.
 */
package com.bralevo.middle.features

class MessageTypes {

    companion object Action {

        /**
         * Each dialog button action name matches a single button behaviour: opening a map, shop,
         * cashier, game or URL.
         */
        const val COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_MAP =
            "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameSuiteMap"

        const val COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_SHOP =
            "com.pt.casino.platform.playermessage.DialogButtonActionOpenGameFeatureShop"

        /**
         * Notification names for closing the game suite or opening a game.
         */
        const val COM_PT_CASINO_GAME_SUITE_CLOSE =
            "com.pt.casino.client.integration.gamesuite.CloseGameSuiteClientNotification"
        const val COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_CASHIER =
            "com.pt.casino.platform.playermessage.DialogButtonActionOpenCashier"

        const val COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_GAME =
            "com.pt.casino.platform.playermessage.DialogButtonActionOpenGame"

        const val COM_PT_CASINO_GAME_OPEN_GAME =
            "com.pt.casino.client.integration.gamesuite.OpenGameNotification"

        const val COM_PT_CASINO_PLATFORM_PLAYERMESSAGE_DIALOG_BUTTON_ACTION_OPEN_URL =
            "com.pt.casino.platform.playermessage.DialogButtonActionOpenUrl"

        /**
         * The request and its matching response share one prefix and differ only in their last
         * segment.
         */
        const val COM_PT_CASINO_GAME_SUITE_OPTIONS_REQUEST =
            "com.pt.casino.client.integration.gamesuite.options.GetClientOptionsRequest"

        const val COM_PT_CASINO_GAME_SUITE_OPTIONS_RESPONSE =
            "com.pt.casino.client.integration.gamesuite.options.GetClientOptionsResponse"
    }
}
