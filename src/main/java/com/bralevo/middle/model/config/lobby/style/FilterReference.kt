/*
 * Binds Style.filter, of the shared Filter type, to the Kotlin property reference interface so
 * callers can read or replace one Style's filter.
 */
package com.bralevo.middle.model.config.lobby.style

import com.bralevo.unified.commons.model.filter.Filter

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class FilterReference(style: Style) : MutablePropertyReference0(style) {
    override fun get(): Any? = (receiver as Style).filter

    /**
     * Null passes the nullable cast and clears the filter; any other non-Filter value throws.
     */
    override fun set(value: Any?) {
        (receiver as Style).filter = value as Filter?
    }

    override val name: String
        get() = "filter"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(Style::class.java)

    override fun getSignature(): String = "getFilter()Lcom/bralevo/unified/commons/model/filter/Filter;"
}
