/*
 * Provides a bound mutable property for urlShowPasswordToggle, like its hide counterpart, whose
 * get and set act on the one Style passed in.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class UrlShowPasswordToggleReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).urlShowPasswordToggle

    override fun set(value: Any?) {
        (receiver as Style).urlShowPasswordToggle = value as String?
    }

    override val name: String
        get() = "urlShowPasswordToggle"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * The String descriptor matches the nullable String property type.
     */
    override fun getSignature(): String = "getUrlShowPasswordToggle()Ljava/lang/String;"
}
