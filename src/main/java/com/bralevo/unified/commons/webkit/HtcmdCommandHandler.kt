/*
 * Receives commands that HtcmdCommandManager dispatches for the action names this handler
 * registered under.
 */
package com.bralevo.unified.commons.webkit

interface HtcmdCommandHandler {
  fun onCommand(command: Htcmd)
}
