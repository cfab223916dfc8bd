/*
 * Wraps one Style's backgroundColorSubmenu as a bound mutable property. get reads and set writes
 * that Style's current value on each call.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class BackgroundColorSubmenuReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).backgroundColorSubmenu

    /**
     * The nullable String cast lets null clear the value, while a non-String value throws.
     */
    override fun set(value: Any?) {
        (receiver as Style).backgroundColorSubmenu = value as String?
    }

    override val name: String
        get() = "backgroundColorSubmenu"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getBackgroundColorSubmenu()Ljava/lang/String;"
}
