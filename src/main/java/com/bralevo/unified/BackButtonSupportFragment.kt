package com.bralevo.unified

/**
 * Interface used for delegating back button press events
 */
interface BackButtonSupportFragment {
    /**
     * Returns true when the press was handled, so callers can skip the default back behaviour.
     */
    fun onSystemBackButtonPressed(): Boolean
}
