/*
 * Forwards every change of the observed Boolean property to the given FooterBarLayout by calling
 * its applyVisibility method after the value is set.
 */
package com.bralevo.unified.footer

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class FooterBarLayoutObservable1(private val initialValue: Boolean, initial: Boolean, private val layout: FooterBarLayout) :
    ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        layout.applyVisibility()
    }
}
