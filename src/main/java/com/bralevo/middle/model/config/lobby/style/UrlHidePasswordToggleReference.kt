/*
 * Gives bound reflective get and set access to one Style's urlHidePasswordToggle string, with
 * name, owner and signature identifying that property.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class UrlHidePasswordToggleReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).urlHidePasswordToggle

    /**
     * The nullable String cast lets null through, while a non-String value throws before the Style
     * changes.
     */
    override fun set(value: Any?) {
        (receiver as Style).urlHidePasswordToggle = value as String?
    }

    override val name: String
        get() = "urlHidePasswordToggle"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getUrlHidePasswordToggle()Ljava/lang/String;"
}
