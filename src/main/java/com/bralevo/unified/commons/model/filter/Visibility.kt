package com.bralevo.unified.commons.model.filter

/**
 * User state an item is shown in; the constant names are the JSON values.
 */
enum class Visibility {
    /**
     * The names are the JSON and parcel values, so renaming one breaks reading them.
     */
    loggedIn,
    loggedInWithDeposit,
    loggedOut
}
