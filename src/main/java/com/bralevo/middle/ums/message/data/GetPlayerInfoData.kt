package com.bralevo.middle.ums.message.data

/**
 * The player's details as UMS keeps them; flags are "0" or "1".
 */
data class GetPlayerInfoData(
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val phone_number: String? = null,
    val mobilePhoneVerified: String? = null,
    val accountBusinessPhase: String = "",
    val advertiser: String? = null,
    val bannerId: String? = null,
    val clientType: String? = null,
    val currency: String? = null,
    val frozen: String? = null,
    val isInternalPlayer: Boolean? = null,
    val language: String? = null,
    val markEmailVerified: String? = null,
    val noBonus: String? = null,
    val sex: String? = null,
    val signupDate: String? = null,
    val suspended: String? = null,
    val tcVersion: String? = null,
    val vipLevel: String? = null,
    val wantMail: String? = null,
    val custom01: String? = null,
    val custom02: String? = null,
    val custom03: String? = null,
    val custom04: String? = null,
    val custom05: String? = null,
    val custom06: String? = null,
    val custom07: String? = null,
    val custom08: String? = null
)
