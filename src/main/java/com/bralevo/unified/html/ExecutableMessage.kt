package com.bralevo.unified.html

/**
 * A message from an HTML game, mapped by its protocol, that acts on the message handler.
 */
abstract class ExecutableMessage {

    /**
     * Acts on the handler. The game screen calls this on the main thread, in arrival order.
     */
    abstract fun execute(handler: MessageHandler)

    companion object {
        /**
         * Stands for a message no mapper could read; it does nothing.
         */
        @JvmField
        val NULL: ExecutableMessage = object : ExecutableMessage() {
            override fun execute(handler: MessageHandler) = Unit
        }
    }
}
