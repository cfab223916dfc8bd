/*
 * Wraps one Style's shadowRadius as a bound mutable property whose get and set call
 * getShadowRadius and setShadowRadius on that Style.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ShadowRadiusReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).getShadowRadius()

    override fun set(value: Any?) {
        (receiver as Style).setShadowRadius(value as Int?)
    }

    override val name: String
        get() = "shadowRadius"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * The boxed Integer descriptor reflects the nullable Int radius.
     */
    override fun getSignature(): String = "getShadowRadius()Ljava/lang/Integer;"
}
