/*
 * The class is sealed, so each popup's showDialog can check for its own case with is and ignore
 * the rest. Objects carry no data. Classes carry what their dialog needs: a text, credentials, a
 * nickname error flag or game ids.
 */
package com.bralevo.unified.login.loginpopups

import com.bralevo.middle.model.user.LastLoginInfo

/**
 * What a login popup shows.
 */
sealed class DialogData {
    object ScopeDialog : DialogData()
    object PhoneVerificationDialog : DialogData()
    object GeoComplyDialog : DialogData()
    object SlovakianMessage : DialogData()
    object AfterLoginMessage : DialogData()
    class LastLoginMessage(val lastLoginInfo: LastLoginInfo) : DialogData()
    class PasMessage(val message: String) : DialogData()
    class FingerprintMessage(val login: String, val password: String) : DialogData()
    class NicknameMessage(val withError: Boolean) : DialogData()
    class BrokenGamesMessage(val games: List<String>) : DialogData()
    class KriseMessage(val gameId: String) : DialogData()
}
