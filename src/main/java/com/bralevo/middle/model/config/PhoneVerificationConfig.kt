/*
 * Holds the phone verification popup settings that Gson reads from snake_case JSON keys. The class
 * has a no-argument constructor, so any key missing from the JSON keeps its false or zero default.
 */
package com.bralevo.middle.model.config

import com.google.gson.annotations.SerializedName

class PhoneVerificationConfig {
    @SerializedName("display_phone_number_on_popup")
    var displayPhoneNumberOnPopup = false

    @SerializedName("resend_button_enabled")
    var resendButtonEnabled = false

    @SerializedName("resend_button_timer_sec")
    var resendButtonTimerSec = 0

    @SerializedName("secure_phone_numbers")
    var securePhoneNumbers = false

    /**
     * This count and the one from the end are both zero by default.
     */
    @SerializedName("displayed_digits_from_beginning_of_number")
    var displayedDigitsFromBeginningOfNumber = 0

    @SerializedName("displayed_digits_from_end_of_number")
    var displayedDigitsFromEndOfNumber = 0
}
