/*
 * Acts as a bound mutable property over one Style's loggedOutEnabled flag. Its name, owner and
 * signature let reflection code identify it as that property of Style.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LoggedOutEnabledReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).loggedOutEnabled

    override fun set(value: Any?) {
        (receiver as Style).loggedOutEnabled = value as Boolean?
    }

    override val name: String
        get() = "loggedOutEnabled"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    /**
     * This is the boxed Boolean descriptor, because the flag is nullable.
     */
    override fun getSignature(): String = "getLoggedOutEnabled()Ljava/lang/Boolean;"
}
