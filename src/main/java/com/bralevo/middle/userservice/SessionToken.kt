package com.bralevo.middle.userservice

import com.bralevo.ums.common.types.authentication.response.LoginInfo

/**
 * The UMS session token a login gives, with the live and access key tokens that come with it.
 */
class SessionToken(val token: String?, val extendedInfo: LoginInfo?)
