package com.bralevo.unified.html

import com.bralevo.unified.html.platform.mapper.MessageMapper

/**
 * One shared mapper instance for platform "ID" messages.
 */
object MessageHelper {
    /**
     * Maps the platform's own "ID" messages, also used for integrations without a mapper.
     */
    val platformMapper = MessageMapper()
}
