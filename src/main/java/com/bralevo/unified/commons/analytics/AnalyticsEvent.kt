package com.bralevo.unified.commons.analytics

import androidx.annotation.StringDef

/**
 * An analytics event or screen tag: its action name, the values of the placeholders ("{name}")
 * that the trackers' configured texts use, and extra fields sent with it.
 */
class AnalyticsEvent(val action: String) {

    @Retention(AnnotationRetention.SOURCE)
    @StringDef("app_launch", "home", "game_info", "my_games", "favourites", "about", "on_sign_in")
    annotation class AnalyticsScreenType

    val placeholders = LinkedHashMap<String, String>()
    val fields = LinkedHashMap<String, String>()

    fun withPlaceholder(placeholder: String, value: String?): AnalyticsEvent {
        placeholders[placeholder] = value ?: ""
        return this
    }

    fun addField(name: String, value: String) {
        fields[name] = value
    }

    fun withFields(fields: Map<String, String>): AnalyticsEvent {
        this.fields.putAll(fields)
        return this
    }

    override fun toString() = "AnalyticsEvent(action=$action, placeholders=$placeholders, fields=$fields)"
}
