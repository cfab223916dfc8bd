/*
 * Exposes one Style's nullable timeFormat string as a bound mutable property, reading and writing
 * it live on the Style given at construction.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class TimeFormatReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).timeFormat

    /**
     * Null passes the String? cast; any other non-String value throws.
     */
    override fun set(value: Any?) {
        (receiver as Style).timeFormat = value as String?
    }

    override val name: String
        get() = "timeFormat"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getTimeFormat()Ljava/lang/String;"
}
