/*
 * Holds the dialog constants: integer alert ids, string tags and keys, and integer button ids.
 * Together the alert ids cover every value from 0x0001 to 0x0043 with no gaps, but they are not
 * declared in value order. The next free value is therefore 0x0044, and a new id must be checked
 * against the whole list.
 */
package com.bralevo.unified.commons.dialogs

object AlertDialogConstants {

    const val ALERT_ID_NO_INET                          = 0x0001
    const val ALERT_ID_CANNOT_CONNECT                   = 0x0002
    const val ALERT_ID_WINDOW_SESSION                   = 0x0003
    const val ALERT_ID_HTML_GAME_ERROR                  = 0x0004
    const val ALERT_ID_WAITING_MESSAGE                  = 0x0005
    const val ALERT_ID_CLOSE_GAME                       = 0x0006
    const val ALERT_ID_LOGOUT                           = 0x0007
    const val ALERT_ID_CONNECTION_LOST                  = 0x0008
    const val ALERT_ID_REMOTE_MESSENGER                 = 0x0009
    const val ALERT_ID_INSUFFICIENT_BALANCE             = 0x000A
    const val ALERT_ID_BONUS_MESSAGE                    = 0x000B
    const val ALERT_ID_BONUS_ACCEPTABLE_MESSAGE         = 0x000C
    const val ALERT_ID_BONUS_MESSAGE_WITH_GAMES         = 0X000D
    const val ALERT_ID_SETUP_FINGERPRINT                = 0x000E
    const val ALERT_ID_FINGERPRINT_SET_UP               = 0x000E
    const val ALERT_ID_CONFIRMATION_FINGERPRINT         = 0x000F
    const val ALERT_ID_LOGIN_FINGERPRINT                = 0x0010
    const val ALERT_ID_ERROR_FINGERPRINT                = 0x0011
    const val ALERT_ID_TERMS_AND_CONDITIONS             = 0x0012
    /**
     * From here the values leave sequence: 0x0013 and 0x0014, then 0x0019 and 0x001A, then down
     * from 0x0018 to 0x0015.
     */
    const val ALERT_ID_ITALY_TRANSACTION_RESULT         = 0x0013
    const val ALERT_ID_ITALY_REACHED_LIMIT              = 0x0014
    const val ALERT_ID_ITALY_INSUFFICIENT_BALANCE       = 0x0019
    const val ALERT_ID_ITALY_EMPTY_BONUS_BALANCE        = 0x001A
    const val ALERT_ID_ITALY_ERROR_DIALOG               = 0x0018
    const val ALERT_ID_AUTO_PLAY_CONFIRM_DIALOG         = 0x0017
    const val ALERT_ID_OPEN_LOGIN                       = 0x0016
    const val ALERT_ID_REALITY_CHECK                    = 0x0015
    /**
     * Most of the values just below this run, 0x0022 to 0x0029, are declared in the next block.
     */
    const val ALERT_ID_LAST_LOGIN_DIALOG                = 0x002A
    const val ALERT_ID_SELF_EXCLUSION_DIALOG            = 0x002B
    const val ALERT_ID_NICKNAME_MESSAGE                 = 0x002C
    const val ALERT_ID_GAME_ADVISER_ERROR               = 0x002D
    const val ALERT_ID_EXTENDED_SESSION                 = 0x002E
    const val ALERT_ID_PANIC                            = 0x0027
    const val ALERT_ID_BLOCKING_GAME_DIALOG             = 0x001B


    const val ALERT_ID_SPAIN_LOSS_DIALOG            = 0x0022
    const val ALERT_ID_SPAIN_GAME_INTERVAL_DIALOG   = 0x0023
    const val ALERT_ID_SPAIN_INFO_MESSAGE_DIALOG    = 0x0024
    /**
     * Among the Spain ids sit 0x001C here and 0x001D further down, which fill the slots after
     * 0x001B.
     */
    const val ALERT_ID_MAIN_SCREEN_MESSAGE           = 0x001C
    const val ALERT_ID_NETWORK_RESP_GAMING_DIALOG   = 0x0028
    const val ALERT_ID_SPAIN_EXIT_DIALOG            = 0x0029
    const val ALERT_ID_SPAIN_RESP_GAMING_WARNING    = 0x0025
    const val ALERT_ID_SPAIN_BET_IS_TO_HIGH         = 0x0026
    const val ALERT_ID_MULTIPLE_GAME_LAUNCH_GAME_CONFIRMATION = 0x001D

    const val ALERT_ID_CONTINUE = 0x001E

    const val  ALERT_ID_SHARE_APPLICATION = 0x0032
    const val ALERT_ID_REMOVE_GAME = 0x0031

    const val ALERT_ID_AGE_VERIFICATION = 0x002F
    const val ALERT_ID_SPAIN_ANOTHER_GAME_ACTIVE = 0x0030

    const val ALERT_ID_BROKEN_GAME = 0x0033
    const val ALERT_ID_GDPR        = 0x0034
    const val ALERT_ID_PORTUGAL_EXIT_DIALOG         = 0x0035
    const val ALERT_ID_AFTER_LOGIN_POPUP            = 0x0036
    const val ALERT_ID_KRISE_PENDING_POPUP          = 0x0037
    const val ALERT_ID_TOASTER_MESSAGE_POPUP        = 0x0038
    const val ALERT_ID_RATE_MY_APP                  = 0x0039
    const val ALERT_ID_SPAIN_LOSS_ERROR             = 0x003A
    const val ALERT_ID_SLOVAKIAN_AFTER_LOGIN_DIALOG = 0x003B
    const val ALERT_ID_LOGIN_SERVER_ERROR           = 0x003E
    const val ALERT_ID_PAS_LOGIN_MESSAGE            = 0x003F
    const val ALERT_ID_PHONE_VERIFICATION_ERROR     = 0x0040
    const val ALERT_ID_PHONE_VERIFICATION           = 0x0041
    const val ALERT_ID_GEO_COMPLY                   = 0x0043
    /**
     * Named without ID_ but drawn from the same sequence, between ALERT_ID_PHONE_VERIFICATION
     * (0x0041) and ALERT_ID_GEO_COMPLY (0x0043).
     */
    const val ALERT_FRAGMENT_SCOPE                  = 0x0042

    /**
     * These three fill 0x001F to 0x0021, between ALERT_ID_CONTINUE (0x001E) and
     * ALERT_ID_SPAIN_LOSS_DIALOG (0x0022), and are declared in descending order.
     */
    const val ALERT_ID_SPAIN_LOSS_LIMIT_PROXIMITY = 0x0021
    const val ALERT_ID_SPAIN_TIMEOUT_DIALOG = 0x0020
    const val ALERT_ID_SPAIN_TIME_LIMIT_PROXIMITY = 0x001F
    /**
     * Tag values mix camelCase, snake_case and upper case, so copy each value exactly rather than
     * deriving it from the constant's name.
     */
    const val BROKEN_GAME_DIALOG_TAG = "wbrokenGameDialogTag"
    const val USER_VERIFICATION_DIALOG_TAG = "userVerificationDialogTag"
    const val AGE_VERIFICATION_DIALOG_TAG = "ageVerificationDialogTag"
    const val PAS_MESSAGE_DIALOG_TAG = "pasMessageDialog"
    const val TOASTER_MESSAGE_DIALOG_TAG = "toasterMessageDialogTag"
    const val NICKNAME_DIALOG_TAG = "nicknameMessageDialogTag"
    const val LAST_LOGIN_DIALOG_TAG = "lastLoginDialogTag"
    const val FRAGMENT_SCOPE_TAG = "fragment_scope_tag"
    const val AFTER_LOGIN_DIALOG_TAG = "AFTER_LOGIN_DIALOG_TAG"
    const val FINGERPRINT_DIALOG_TAG = "fingerprint_dialog_tag"
    const val AFTER_KRISE_PENDING_TAG = "AFTER_KRISE_PENDING_TAG"

    /**
     * Like these, BROKEN_GAME_SWITCHING_FROM_FUN_TO_REAL further down is a string constant. Its
     * text matches the switchingFromFunToReal parameter name of the Activity overload of
     * CommonDialogs.showBrokenGameDialog.
     */
    const val NICKNAME_KEY = "nicknameKey"
    const val BROKEN_GAME_KEY = "brokenGameKey"
    /**
     * Written in decimal: 60 and 61 are 0x003C and 0x003D, the two values between
     * ALERT_ID_SLOVAKIAN_AFTER_LOGIN_DIALOG (0x003B) and ALERT_ID_LOGIN_SERVER_ERROR (0x003E).
     */
    const val ALERT_ID_LOGIN_ELSEWHERE_DIALOG = 60
    const val ALERT_ID_SELF_EXCLUDED_FROM_PLAYING_DIALOG = 61
    const val BROKEN_GAME_SWITCHING_FROM_FUN_TO_REAL = "switchingFromFunToReal"
    /**
     * Button ids use 101 to 108, all above the highest alert id (0x0043, which is 67), and they
     * are declared out of order. 109 is the first value after them.
     */
    const val BUTTON_ACCEPT_ID = 105
    const val BUTTON_CLOSE_ID = 102
    const val BUTTON_OK_ID = 103
    const val BUTTON_POSITIVE_ID = 107
    const val BUTTON_NEGATIVE_ID = 108
    const val BUTTON_DECLINE_ID = 106
    const val BUTTON_RETRY_ID = 101
    const val BUTTON_RETRYING_ID = 104

}
