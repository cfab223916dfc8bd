package com.bralevo.middle.frontend.multidomain.entity

class MultiDomainResponse(val correlationId: String?, val data: Data) {
    class Data(val superDomains: List<String>?)
}
