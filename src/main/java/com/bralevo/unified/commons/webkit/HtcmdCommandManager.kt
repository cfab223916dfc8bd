/*
 * Routes Htcmd commands to handlers registered per action name. While appInBackground is true,
 * handleCommand queues commands instead of delivering them. Otherwise it calls each handler for
 * command.action in registration order. processPendingCommands replays the queue in arrival order,
 * so appInBackground must be cleared before calling it.
 */
package com.bralevo.unified.commons.webkit

import com.bralevo.unified.utils.Logger
import java.util.LinkedList

class HtcmdCommandManager {

  /**
   * A handler registered twice under one name is called twice per command.
   */
  private val commandHandlers = hashMapOf<String, MutableList<HtcmdCommandHandler>>()
  private val pendingCommands = LinkedList<Htcmd>()

  var appInBackground = false

  fun registerCommandHandler(commandName: String, callback: HtcmdCommandHandler) {
    Logger.d(TAG, "registerCommandHandler $commandName")
    var handlers: MutableList<HtcmdCommandHandler>? = commandHandlers[commandName]

    if (handlers == null) {
      handlers = ArrayList()
      commandHandlers[commandName] = handlers
    }

    handlers.add(callback)
  }

  /**
   * Removes one occurrence from each list, and emptied lists stay in the map.
   */
  fun unregisterCommandHandler(commandHandler: HtcmdCommandHandler?) {
    commandHandlers.keys.forEach {
      val handlers = commandHandlers.get(it)!!
      if (handlers.contains(commandHandler)) {
        handlers.remove(commandHandler)
      }
    }
  }

  @Synchronized
  fun handleCommand(command: Htcmd) {
    Logger.d(TAG, "handleCommand $command")
    if (appInBackground) {
      pendingCommands.add(command)
    } else {
      // A command whose action has no registered handler is dropped without any notice.
      val handlers = commandHandlers[command.action]
      handlers?.forEach {
        it.onCommand(command)
      }
    }
  }

  @Synchronized
  fun processPendingCommands() {
    // The flag is checked before every replay, so setting it again stops the loop and leaves the
    // rest queued.
    while (!appInBackground && pendingCommands.isNotEmpty()) {
      handleCommand(pendingCommands.poll())
    }
  }

  companion object {
    private val TAG = HtcmdCommandManager::class.java.simpleName
  }
}
