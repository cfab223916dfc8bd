package com.bralevo.unified.utils

/**
 * No-op callback for places that require a () -> Unit but have nothing to run.
 */
private object EmptyAction : () -> Unit {
    override fun invoke() {}
}
