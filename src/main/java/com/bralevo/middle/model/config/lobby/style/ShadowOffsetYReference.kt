/*
 * Provides a bound accessor over shadowOffsetY, as for the X offset, calling getShadowOffsetY and
 * setShadowOffsetY on the Style given at construction.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ShadowOffsetYReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).getShadowOffsetY()

    override fun set(value: Any?) {
        (receiver as Style).setShadowOffsetY(value as Int?)
    }

    override val name: String
        get() = "shadowOffsetY"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * The descriptor is Integer because the offset is a nullable Int.
     */
    override fun getSignature(): String = "getShadowOffsetY()Ljava/lang/Integer;"
}
