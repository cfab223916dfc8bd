package com.bralevo.unified.commons.model.filter

/**
 * Which users a filtered item is shown to.
 */
enum class Visibility {
    loggedIn,
    loggedInWithDeposit,
    loggedOut
}
