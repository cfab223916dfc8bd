/*
 * Gives bound get and set access to one Style's loggedInEnabled flag, which may be null, true or
 * false.
 */
package com.bralevo.middle.model.config.lobby.style

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class LoggedInEnabledReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).loggedInEnabled

    /**
     * The nullable Boolean cast accepts null; any other non-Boolean value throws before the Style
     * changes.
     */
    override fun set(value: Any?) {
        (receiver as Style).loggedInEnabled = value as Boolean?
    }

    override val name: String
        get() = "loggedInEnabled"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getLoggedInEnabled()Ljava/lang/Boolean;"
}
