/*
 * Exposes one Style's shadowOpacity as a bound mutable property, calling getShadowOpacity and
 * setShadowOpacity on each access.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ShadowOpacityReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).getShadowOpacity()

    /**
     * The Float? cast accepts only null or a Float; a Double such as 0.5 throws rather than being
     * narrowed.
     */
    override fun set(value: Any?) {
        (receiver as Style).setShadowOpacity(value as Float?)
    }

    override val name: String
        get() = "shadowOpacity"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getShadowOpacity()Ljava/lang/Float;"
}
