package com.bralevo.middle.frontend.multidomain.entity

/**
 * Asks the front-end server for its list of super domains.
 */
class MultiDomainRequest(val correlationId: String, val data: MultiDomainRequestData)
