package com.bralevo.gameplatform.interfaces

import android.view.ViewGroup

/**
 * The container over a game that holds the regulation views (clock, panels).
 */
interface RegulationsContainerProvider {
    val regulationsContainer: ViewGroup
    /**
     * The id of the same container, for calls that take an id rather than a view.
     */
    val regulationsContainerId: Int
}
