package com.bralevo.middle.userservice

/**
 * The states a login goes through, as loginEventObservable reports them.
 */
enum class LoginState {
    Loading,
    LoggedIn,
    LoggedOut,
    Error,
    Cancel,
    ForceUpdate,
    ForgotPasswordSuccessResponse,
    GamStopSelfExcluded,
    NeedToResetPassword,
    NameVerificationFail,
    /**
     * The URL to show comes in LoginEvent.data.
     */
    ShowTermsAndConditions
}
