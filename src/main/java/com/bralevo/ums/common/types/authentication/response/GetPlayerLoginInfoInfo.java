package com.bralevo.ums.common.types.authentication.response;

import java.io.Serializable;

/**
 * The player's login information.
 */
public class GetPlayerLoginInfoInfo implements Serializable {
}
