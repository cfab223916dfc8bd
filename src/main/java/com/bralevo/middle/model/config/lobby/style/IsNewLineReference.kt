/*
 * Exposes one Style's nullable isNewLine flag through the Kotlin reflection property interface,
 * bound to the Style given at construction.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class IsNewLineReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).isNewLine

    override fun set(value: Any?) {
        (receiver as Style).isNewLine = value as Boolean?
    }

    override val name: String
        get() = "isNewLine"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * Kotlin names the getter of an is-prefixed property after the property itself, so there is no
     * get prefix.
     */
    override fun getSignature(): String = "isNewLine()Ljava/lang/Boolean;"
}
