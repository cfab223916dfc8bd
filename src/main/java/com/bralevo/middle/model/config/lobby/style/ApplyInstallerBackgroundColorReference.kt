/*
 * Exposes one Style's applyInstallerBackgroundColor as a bound mutable property, so get and set
 * always act on the live Style given to the constructor.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ApplyInstallerBackgroundColorReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).applyInstallerBackgroundColor

    /**
     * Casting to non-null Boolean makes null or non-Boolean input throw before the Style is
     * touched.
     */
    override fun set(value: Any?) {
        (receiver as Style).applyInstallerBackgroundColor = value as Boolean
    }

    override val name: String
        get() = "applyInstallerBackgroundColor"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getApplyInstallerBackgroundColor()Z"
}
