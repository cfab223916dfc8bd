package com.bralevo.utils

import kotlin.jvm.JvmStatic

object ListUtils {
    // Replaces each element of dst with the element of src that the predicate matches to it.
    @JvmStatic
    fun <E> updateList(dst: MutableList<E>, src: List<E>, predicate: BiPredicate<E, E>): List<E> {
        for (i in 0 until dst.size) {
            val d = dst[i]
            // There is no break, so when several src elements match, the last one wins, each
            // tested against the original d.
            for (j in 0 until src.size) {
                val s = src[j]
                if (predicate.test(d, s)) {
                    dst[i] = s
                }
            }
        }
        return dst
    }

    interface BiPredicate<D, S> {
        fun test(dst: D, src: S): Boolean
    }
}
