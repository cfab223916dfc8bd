/*
 * Exposes one Style's shadowColor as a bound mutable property, going through Style's
 * getShadowColor and setShadowColor methods rather than property syntax.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ShadowColorReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).getShadowColor()

    /**
     * The nullable String cast lets null be passed on to setShadowColor unchanged.
     */
    override fun set(value: Any?) {
        (receiver as Style).setShadowColor(value as String?)
    }

    override val name: String
        get() = "shadowColor"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getShadowColor()Ljava/lang/String;"
}
