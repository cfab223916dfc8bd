/*
 * Gives reflective get and set access to buttonFontColorDisabled on the single Style passed in,
 * with name, owner and signature describing that property.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ButtonFontColorDisabledReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).buttonFontColorDisabled

    override fun set(value: Any?) {
        (receiver as Style).buttonFontColorDisabled = value as String?
    }

    override val name: String
        get() = "buttonFontColorDisabled"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * Ljava/lang/String; is the JVM descriptor of the String getter's return type.
     */
    override fun getSignature(): String = "getButtonFontColorDisabled()Ljava/lang/String;"
}
