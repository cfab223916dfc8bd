/*
 * Maps each regulation, named by its JSON value, to display flags and time and date format
 * patterns that callers read off the constant. The base class declares every setting with a
 * default, and each constant's body overrides only what differs for it. Some defaults are computed
 * in the base constructor from other properties: the timer format, the time format and the
 * logged-in timer flag. A constant's getter override of one of those source properties therefore
 * also changes the derived value, unless the constant overrides the derived property as well.
 */
package com.bralevo.unified.commons.model

import com.google.gson.annotations.SerializedName

enum class RegulationType {
    @SerializedName("COM")
    COM,

    @SerializedName("UK")
    UK {
        override val isLoggedInGameSessionTimerEnabled: Boolean = true
        override val isTimeEnabled: Boolean = true
        override val isLoggedInTimeEnabled: Boolean = true
        // This is a getter rather than an initializer, so the base constructor sees it and sets
        // gameSessionTimerFormat to "HH:mm:ss" for UK.
        override val timerFormat: String get() = "HH:mm:ss"
        override val isNetPositionEnabled: Boolean = true
    },

    @SerializedName("UK_NON_RESTRICTED")
    UK_NON_RESTRICTED {
        override val isTimeEnabled: Boolean = true
        override val isLoggedInTimeEnabled: Boolean = true
    },

    @SerializedName("IT")
    IT,

    @SerializedName("ES")
    ES,

    @SerializedName("DK")
    DK{
        override val isRegulationLogoEnabled: Boolean = true
        override val isLoggedInRegulationLogoEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val isTimeEnabled: Boolean = true
        override val isLoggedInTimeEnabled: Boolean = true
        override val timerFormat: String get() = "HH:mm:ss"
        override val isInGameLoggedInUserSessionTimerEnabled: Boolean = true
        override val sessionTimerBasedOnLoginTimeFromServer: Boolean = true
    },

    @SerializedName("FI")
    FI,

    @SerializedName("RO")
    RO,

    @SerializedName("PL")
    PL {
        override val isTimerEnabled: Boolean = true
        // Because this is a getter, the base constructor derives
        // isInGameLoggedInUserSessionTimerEnabled as true for PL without an explicit override, and
        // likewise for CZ and PT.
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val isTimeEnabled: Boolean = true
        override val isLoggedInTimeEnabled: Boolean = true
        override val isInGameFunModeLoggedInUserSessionTimerEnabled: Boolean = true
        override val isInGameDemoModeUserSessionTimerEnabled: Boolean = true
    },

    @SerializedName("CZ")
    CZ {
        override val isTimeEnabled: Boolean = true
        override val isLoggedInTimeEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        // With this override, gameSessionTimerFormat becomes "HH:mm:ss", while timeFormat,
        // lobbyTimeFormat and gameTimeFormat stay "HH:mm".
        override val timerFormat: String get() = "HH:mm:ss"
    },

    @SerializedName("MX")
    MX {
        override val isTimeEnabled: Boolean = true
        override val isLoggedInTimeEnabled: Boolean = true
    },

    @SerializedName("PT")
    PT {
        // These two values equal the defaults, so PT shows time and date only when logged in.
        override val isTimeEnabled: Boolean = false
        override val isDateEnabled: Boolean = false
        override val isLoggedInTimeEnabled: Boolean = true
        override val isLoggedInDateEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val timerFormat: String get() = "HH:mm:ss"

    },

    @SerializedName("SK")
    SK {
        override val isLoggedInLobbyRegulationButtonEnabled: Boolean = true
    },

    /**
     * Gson matches the JSON value "US-MI" to this constant, because the hyphen cannot appear in a
     * Kotlin identifier; US_NJ and US_PA work the same way.
     */
    @SerializedName("US-MI")
    US_MI {
        override val isLoggedInTimeEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val isRegulationLogoEnabled: Boolean = true
        override val isLoggedInRegulationLogoEnabled: Boolean = true
        override val timerFormat: String get() = "HH:mm:ss"
        override val dateFormat: String = "MM/dd/yyyy"
        override val isRegulationLabelEnabled: Boolean = true
        override val isLoggedInLobbyRegulationLabelEnabled: Boolean = true
        // This explicitly replaces the true value that the base constructor would otherwise copy
        // from isLoggedInTimerEnabled.
        override val isInGameLoggedInUserSessionTimerEnabled: Boolean = false
        override val isLoggedInGameSessionTimerEnabled: Boolean = true
    },

    @SerializedName("US-NJ")
    US_NJ {
        override val dateFormat: String = "MM/dd/yyyy"
        override val isLoggedInTimeEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val isRegulationLabelEnabled: Boolean = true
        override val isLoggedInLobbyRegulationLabelEnabled: Boolean = true
        override val isRegulationLogoEnabled: Boolean = true
        override val isLoggedInRegulationLogoEnabled: Boolean = true
        // US_NJ is the only constant with a tag list. Every other constant returns null rather
        // than an empty list, so readers must handle null.
        override val playerTags: List<String> = listOf("depositThresholdConfirmation")
        override val timerFormat: String get() = "HH:mm:ss"
        override val isInGameLoggedInUserSessionTimerEnabled: Boolean = true
        override val sessionTimerBasedOnLoginTimeFromServer: Boolean = true
        override val isTimeInFooter: Boolean = true
    },

    @SerializedName("US-PA")
    US_PA {
        override val dateFormat: String = "MM/dd/yyyy"
        override val isLoggedInTimeEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val isRegulationLabelEnabled: Boolean = true
        override val isLoggedInLobbyRegulationLabelEnabled: Boolean = true
        override val isRegulationLogoEnabled: Boolean = true
        override val isLoggedInRegulationLogoEnabled: Boolean = true
        override val timerFormat: String get() = "HH:mm:ss"
        // This replaces the "HH:mm" value copied from timeFormat with a date plus 12-hour time.
        // US_PA's lobbyTimeFormat is still "HH:mm".
        override val gameTimeFormat: String = "MM/dd/yyyy hh:mm"
        override val isInGameLoggedInUserSessionTimerEnabled: Boolean = true
        override val sessionTimerBasedOnLoginTimeFromServer: Boolean = true
        override val isTimeInFooter: Boolean = true
    },

    @SerializedName("NL")
    NL {
        override val isInGameLoggedInUserSessionTimerEnabled: Boolean = true
        override val timerFormat: String get() = "HH:mm:ss"
        override val isInGameFunModeLoggedInUserSessionTimerEnabled: Boolean = true
        override val isLoggedInTimerEnabled: Boolean get() = true
        override val isLoggedInTimeEnabled: Boolean = true
        override val isLoggedInTimeFunGameEnabled: Boolean = true
        override val isLimitsReminderAllowed: Boolean = true
    },

    @SerializedName("ASIA")
    ASIA {
        override val isLoggedInTimeEnabled: Boolean = true
    };

    /**
     * COM, IT, ES, FI and RO have no body, so every property below keeps these defaults for them.
     */
    open val isDateEnabled: Boolean = false
    open val isTimeEnabled: Boolean = false
    open val isTimerEnabled: Boolean = false
    open val isRegulationLabelEnabled: Boolean = false
    open val isLoggedInDateEnabled: Boolean = false
    open val isLoggedInTimeEnabled: Boolean = false
    open val isLoggedInTimerEnabled: Boolean = false
    open val isLoggedInLobbyRegulationLabelEnabled: Boolean = false
    open val isLoggedInTimeFunGameEnabled: Boolean = false
    open val isInGameFunModeLoggedInUserSessionTimerEnabled: Boolean = false
    open val isInGameDemoModeUserSessionTimerEnabled: Boolean = false
    open val isLimitsReminderAllowed: Boolean = false
    open val isNetPositionEnabled: Boolean = false
    open val playerTags: List<String>? = null
    /**
     * Overriding a source property with an initializer instead of a getter would make the base
     * constructor read the subclass's still-unset backing field: null for a String and false for a
     * Boolean. Every derived value would then be wrong.
     */
    open val timerFormat: String = "HH:mm"
    // Derived defaults read the constants' getter overrides during construction
    open val gameSessionTimerFormat: String = timerFormat
    open val timeFormat: String = "HH:mm"
    open val dateFormat: String = "dd/MM/yyyy"
    /**
     * No constant overrides timeFormat, so lobbyTimeFormat and gameTimeFormat are both "HH:mm"
     * unless a constant overrides them directly.
     */
    open val lobbyTimeFormat: String = timeFormat
    open val gameTimeFormat: String = timeFormat
    open val isRegulationLogoEnabled: Boolean = false
    open val isLoggedInRegulationLogoEnabled: Boolean = false
    open val isLoggedInLobbyRegulationButtonEnabled: Boolean = false
    /**
     * This follows isLoggedInTimerEnabled and so depends on being declared after it. For example,
     * CZ gets true, while US_MI overrides the value back to false.
     */
    open val isInGameLoggedInUserSessionTimerEnabled: Boolean = isLoggedInTimerEnabled
    open val isLoggedInGameSessionTimerEnabled: Boolean = false
    open val sessionTimerBasedOnLoginTimeFromServer: Boolean = false
    open val isTimeInFooter: Boolean = false
}
