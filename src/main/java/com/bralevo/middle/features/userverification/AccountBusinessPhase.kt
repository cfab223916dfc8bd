/*
 * Gives each account business phase the string that the verification helper compares, ignoring
 * case.
 */
package com.bralevo.middle.features.userverification

enum class AccountBusinessPhase(val value: String) {
    TEMPORARY("Temporary")
}
