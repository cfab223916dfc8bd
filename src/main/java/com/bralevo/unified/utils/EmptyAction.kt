/*
 * No-op callback for callers that need a () -> Unit but have nothing to run.
 */
package com.bralevo.unified.utils

object EmptyAction : () -> Unit {
    override fun invoke() {}
}
