/*
 * Exposes one Style's nullable footerEnabled flag as a bound mutable property, so get may return
 * null as well as true or false.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FooterEnabledReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).footerEnabled

    override fun set(value: Any?) {
        (receiver as Style).footerEnabled = value as Boolean?
    }

    override val name: String
        get() = "footerEnabled"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * Ljava/lang/Boolean; is the boxed type because the property is nullable, unlike the Z form
     * used for non-null flags.
     */
    override fun getSignature(): String = "getFooterEnabled()Ljava/lang/Boolean;"
}
