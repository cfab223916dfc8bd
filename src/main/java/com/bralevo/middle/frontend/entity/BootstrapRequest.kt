package com.bralevo.middle.frontend.entity

class BootstrapRequest(val correlationId: String, val data: BootstrapData)
