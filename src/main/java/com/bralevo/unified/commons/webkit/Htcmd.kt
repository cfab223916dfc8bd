/*
 * Holds one parsed htcmd command as an action, a path and string parameters, with parameter lookup
 * and conversion to a Uri.
 */
package com.bralevo.unified.commons.webkit

import android.net.Uri
import com.google.gson.Gson

data class Htcmd(val action: String, val path: String, val params: Map<String, String>){

  operator fun get(param: String): String? {
    // A direct parameter wins; the message JSON is consulted only when the key is absent.
    var parameter = params[param]
    if((parameter == null) && (params[HtcmdConstants.PARAM_MESSAGE] != null))
      // The message is parsed again on every call, and parse errors give null; Gson maps numbers
      // to Double, so {"count":5} returns "5.0".
      parameter = try {
        (Gson().fromJson(params[HtcmdConstants.PARAM_MESSAGE], HashMap::class.java) as Map<String, Any?>)[param]?.toString()
      } catch (e: Exception) {
        null
      }

    return parameter
  }

  override fun toString(): String =
      "action - $action, path - $path, params - ${params.entries.toTypedArray().contentToString()}"

  companion object {
    const val uriHtcmd = "htcmd"

    fun toDeepLink(command: Htcmd): Uri? {
      // An action parameter, found directly or inside message, replaces the command's own action
      // as the link text.
      val deeplink = command[HtcmdConstants.PARAM_ACTION] ?: command.action
      return try {
        Uri.parse(deeplink)
      }catch (e: Exception){
        e.printStackTrace()
        null
      }
    }
  }
}
