package com.bralevo.unified.commons

/**
 * Interface for getting information about engagement messages activity mode
 */
interface IMSEngagementMessagesListener {

    /**
     * Checks if popup can be displayed
     * @return true if popup can be displayed, otherwise false
     */
    fun canShowDialog(): Boolean

    /**
     * Check if application opened in redirect mode
     * @return true if application opened in redirect mode, otherwise false
     */
    fun isRedirectMode(): Boolean
}
