// Stands in for the Urban Airship SDK's com.urbanairship.AirshipConfigOptions (not served here):
// the app keys and secrets of both environments, the log level and the notification channel.
package com.urbanairship

/**
 * Holds only the app keys, the secrets, the development log level and the notification channel;
 * the SDK's builder has many more settings, such as the production log level and whether the app
 * runs in production.
 */
class AirshipConfigOptions private constructor(
    val developmentAppKey: String?,
    val developmentAppSecret: String?,
    val developmentLogLevel: Int,
    val productionAppKey: String?,
    val productionAppSecret: String?,
    val notificationChannel: String?
) {
    class Builder {
        private var developmentAppKey: String? = null
        private var developmentAppSecret: String? = null
        private var developmentLogLevel = 0
        private var productionAppKey: String? = null
        private var productionAppSecret: String? = null
        private var notificationChannel: String? = null

        fun setDevelopmentAppKey(key: String?) = apply { developmentAppKey = key }
        fun setDevelopmentAppSecret(secret: String?) = apply { developmentAppSecret = secret }
        fun setDevelopmentLogLevel(level: Int) = apply { developmentLogLevel = level }
        fun setProductionAppKey(key: String?) = apply { productionAppKey = key }
        fun setProductionAppSecret(secret: String?) = apply { productionAppSecret = secret }
        fun setNotificationChannel(channel: String?) = apply { notificationChannel = channel }
        fun build() = AirshipConfigOptions(
            developmentAppKey, developmentAppSecret, developmentLogLevel, productionAppKey, productionAppSecret, notificationChannel
        )
    }
}
