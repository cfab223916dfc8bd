package com.bralevo.ums.common.types.authentication.notification.pojo;

import java.io.Serializable;

/**
 * The player's IP address changed.
 */
public class ActionIpChangedInfo implements Serializable {
}
