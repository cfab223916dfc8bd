package com.bralevo.gameplatform.context

import com.bralevo.ngm.messenger.api.IMessenger

/**
 * The platform's side of the messenger with the running game.
 */
interface GameMessengerProvider {
    val messenger: IMessenger<String>
    /**
     * May be null, so callers must check before adding handlers.
     */
    val platformRequestHandler: IPlatformRequestHandler?
}
