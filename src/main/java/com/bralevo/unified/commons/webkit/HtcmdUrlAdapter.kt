/*
 * Converts a URL string into an Htcmd command, or null when it yields none.
 */
package com.bralevo.unified.commons.webkit

interface HtcmdUrlAdapter {
    fun adapt(url: String): Htcmd?
}
