package com.bralevo.unified.commons.model

/**
 * One balance of the user, formatted for display, with its name (a translation key) and type.
 */
data class Balance(val formattedValue: String?, val name: String, val balanceType: String)
