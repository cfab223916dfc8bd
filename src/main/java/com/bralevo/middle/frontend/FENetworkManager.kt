package com.bralevo.middle.frontend

import com.bralevo.middle.frontend.entity.BootstrapRequest
import io.reactivex.Single

/**
 * Sends requests to the front-end server and reads its answer as the given class.
 */
interface FENetworkManager {
    fun <T> postRequest(request: BootstrapRequest, responseClass: Class<T>): Single<T>

    /**
     * Stands for a front-end server that isn't configured: every request fails.
     */
    class DummyFENetwork : FENetworkManager {
        override fun <T> postRequest(request: BootstrapRequest, responseClass: Class<T>): Single<T> =
            Single.error(IllegalStateException("No front-end server configured"))
    }
}
