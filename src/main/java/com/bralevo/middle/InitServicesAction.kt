/*
 * Runs the service-setup step of the startup chain after configs are loaded. It initializes
 * analytics and SDKs and sends the launch and config-timing events. It then starts the update
 * check, the game layer, the search index, the message managers and FreshChat, each according to
 * licensee settings.
 */
package com.bralevo.middle

import com.bralevo.middle.features.chat.ChatType
import com.bralevo.middle.sdk.freshchat.FreshChatWrapper
import com.bralevo.unified.commons.analytics.Events
import com.bralevo.unified.commons.utils.Duration

import io.reactivex.functions.Action

internal class InitServicesAction(private val layer: MiddleLayer) : Action {
    override fun run() {
        layer.analytics.init()
        // sdkConfig must already be filled by the config load; the !! throws a
        // NullPointerException otherwise.
        layer.userService.initSdks(layer.repository.sdkConfig!!)
        // The launch events go out once per isFirstEntrance cycle, and the flag is cleared before
        // they are sent.
        if (layer.isFirstEntrance) {
            layer.isFirstEntrance = false
            layer.analytics.sendEvent(Events.just("entrance"))
            layer.analytics.sendEvent(Events.just("on_app_launch"))
            layer.analytics.tagScreen(Events.screen("app_launch"))
        }
        // The placeholder is replaced with the measured config download duration as text.
        layer.analytics.sendEvent(
            Events.just("configuration_download_time")
                .withPlaceholder(
                    "{configurationDonwloadTime}",
                    Duration.duration("configuration_download_time").toString()
                )
        )
        // The update check runs asynchronously and its errors are ignored; the event is sent only
        // for a true result.
        layer.updateManager
            .checkAppWasUpdated()
            .subscribe({ updated -> if (updated) layer.analytics.sendEvent(Events.just("application_updated")) }, { })
        layer.gameLayer.init(layer, layer.lobby)

        // Lobby games are indexed together with the current login state, and only when system
        // search is enabled.
        if (layer.repository.licenseeSettings.isSystemSearchEnabled) {
            layer.systemSearchManager.updateIndex(
                layer.gamesRepository.getLobbyGames(),
                layer.userService.userState.isLoggedIn
            )
        }

        if (layer.repository.licenseeSettings.toasts.isToasterMessagesEnabled) {
            layer.toasterMessagesManager.subscribe()
        }

        if (layer.repository.licenseeSettings.isPopupMessagesEnabled) {
            layer.popupMessagesManager.subscribe()
        }

        // setEnabled runs whatever the flags are, so a disabled manager is explicitly set to false
        // even though it was never subscribed.
        layer.toasterMessagesManager.setEnabled(layer.repository.licenseeSettings.toasts.isToasterMessagesEnabled)
        layer.popupMessagesManager.setEnabled(layer.repository.licenseeSettings.isPopupMessagesEnabled)


        // FreshChat is set up only for this chat type and only when its config is present.
        if (layer.repository.configs.licenseeSettings.chat.type == ChatType.FRESHCHAT) {
            val freshChatConfig = layer.repository.configs.licenseeSettings.chat.freshChatConfig
            if (freshChatConfig != null) {
                FreshChatWrapper.init(
                    layer.context,
                    freshChatConfig,
                    layer.userService.playerInfoObservable,
                    layer.userService.unreadMessagesCountSubject
                )
            }
        }
    }
}
