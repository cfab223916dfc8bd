package com.bralevo.middle.ums

import java.io.IOException

/**
 * A request to the gateway was not sent: there is no connection.
 */
class UmsNoConnectionException : IOException("No connection to the gateway")
