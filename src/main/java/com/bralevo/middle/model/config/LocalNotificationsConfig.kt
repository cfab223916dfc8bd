package com.bralevo.middle.model.config

/**
 * The app's local notifications ("Local_Notifications").
 */
class LocalNotificationsConfig
