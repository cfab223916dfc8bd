package com.bralevo.middle.liveagent

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * The LiveAgent REST API: the status of a support department.
 */
interface LiveAgentApi {

    /**
     * An absolute endpoint replaces the Retrofit base URL, and a relative one is resolved against
     * it.
     */
    @GET
    fun getDepartmentStatus(@Url endpointUrl: String): Single<DepartmentStatus>

    /**
     * A department's status: "I" (online), "O" (offline) or "N" (not available).
     */
    class DepartmentStatus(val departmentid: String? = null, val online_status: String? = null)
}
