/*
 * String constants for player tags: a type, two status values and two tag names; holds no state.
 */
package com.bralevo.unified.commons.model.windowsession

object PlayerTags {

    const val TYPE_TEXT = "text"

    const val VALUE_CONFIRMED = "confirmed"

    const val VALUE_REQUIRED = "required"

    const val ANNUAL_CONFIRMATION_DATE = "annualConfirmationDate"

    const val DEPOSIT_THRESHOLD_CONFIRMATION = "depositThresholdConfirmation"
}
