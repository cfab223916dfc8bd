/*
 * Binds one Style's shadowOffsetX to the Kotlin property reference interface, delegating reads and
 * writes to getShadowOffsetX and setShadowOffsetX.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ShadowOffsetXReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).getShadowOffsetX()

    /**
     * Null passes the Int? cast, but a value of another type, even a Long, throws.
     */
    override fun set(value: Any?) {
        (receiver as Style).setShadowOffsetX(value as Int?)
    }

    override val name: String
        get() = "shadowOffsetX"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getShadowOffsetX()Ljava/lang/Integer;"
}
