/*
 * Converts a list of numbers into a primitive float array, returning null for a null list.
 */
package com.bralevo.utils.collections

import kotlin.jvm.JvmStatic

object ArrayUtils {

    @JvmStatic
    fun toFloatArray(list: List<Number>?): kotlin.FloatArray? {
        return list?.map { it.toFloat() }?.toFloatArray()
    }
}
