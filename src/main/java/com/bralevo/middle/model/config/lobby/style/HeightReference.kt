/*
 * Wraps one Style's nullable height as a bound mutable property, reading and writing it on each
 * call.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class HeightReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).height

    /**
     * On the JVM, Int? is boxed to java.lang.Integer, which is why the signature names Integer
     * rather than I.
     */
    override fun set(value: Any?) {
        (receiver as Style).height = value as Int?
    }

    override val name: String
        get() = "height"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getHeight()Ljava/lang/Integer;"
}
