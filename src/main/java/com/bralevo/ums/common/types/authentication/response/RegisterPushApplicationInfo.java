package com.bralevo.ums.common.types.authentication.response;

import java.io.Serializable;

/**
 * Answer to a push application registration.
 */
public class RegisterPushApplicationInfo implements Serializable {
}
