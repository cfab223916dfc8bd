/*
 * Exposes applyInstallerTextColor as a bound mutable property over one Style. It is read and
 * written on each call rather than cached.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ApplyInstallerTextColorReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).applyInstallerTextColor

    override fun set(value: Any?) {
        (receiver as Style).applyInstallerTextColor = value as Boolean
    }

    override val name: String
        get() = "applyInstallerTextColor"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * The trailing Z is the JVM descriptor for a primitive boolean return, matching the non-null
     * cast in set.
     */
    override fun getSignature(): String = "getApplyInstallerTextColor()Z"
}
