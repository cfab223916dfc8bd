package com.bralevo.unified.commons.dialogs

import io.reactivex.subjects.BehaviorSubject

/**
 * Whether the messages are on screen now.
 */
interface MessageBehaviorInterface {
    val behavior: BehaviorSubject<Boolean>
}
